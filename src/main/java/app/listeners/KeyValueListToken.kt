package app.listeners

import com.norlevel.agent.models.KeyValue
import java.util.ArrayList

/**
 * Subclassing keeps ArrayList<KeyValue> in the class metadata despite type erasure.
 */
class KeyValueListToken : x4.a_2<ArrayList<KeyValue>>()
