package app.listeners

import com.norlevel.agent.models.KeyValue
import x4.a_2

/**
 * Its type is passed when reading the group list in AddMemberDispatcher.
 */
class GroupKeyValueListType : a_2<ArrayList<KeyValue>>()
