package app.listeners

import com.norlevel.agent.models.OperatorList

object OperatorNameComparator : Comparator<OperatorList> {
    /**
     * Only operatorName takes part in the comparison; no other field affects the order.
     */
    override fun compare(operator: OperatorList, t1: OperatorList) =
        c.b_2.e(operator.operatorName, t1.operatorName)
}
