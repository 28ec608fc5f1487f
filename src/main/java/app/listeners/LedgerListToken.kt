package app.listeners

import com.norlevel.agent.models.Ledger
import java.util.ArrayList

/**
 * Subclassing keeps ArrayList<Ledger> in the class metadata despite type erasure.
 */
class LedgerListToken : x4.a_2<ArrayList<Ledger>>()
