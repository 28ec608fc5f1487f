package app.listeners

import com.norlevel.agent.models.KeyValue
import x4.a_2

/**
 * Its type is passed when reading the state list in AddMemberDispatcher.
 */
class StateKeyValueListType : a_2<ArrayList<KeyValue>>()
