/*
 * Sorts OperatorList entries by operatorName in natural order; compareValues places null names
 * first.
 */
package app.listeners

import com.norlevel.agent.models.OperatorList
import kotlin.comparisons.compareValues

object OperatorNameComparator : Comparator<OperatorList> {
    override fun compare(operator: OperatorList, t1: OperatorList) =
        compareValues(operator.operatorName, t1.operatorName)
}
