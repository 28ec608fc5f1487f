/*
 * Carries the type ArrayList<Ledger> so Gson can parse a JSON array into that list.
 */
package app.listeners

import com.norlevel.agent.models.Ledger
import java.util.ArrayList
import com.google.gson.reflect.TypeToken

class LedgerListToken : TypeToken<ArrayList<Ledger>>()
