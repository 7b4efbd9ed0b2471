package app.task

import client.ClientSession
import client.ClientState
import client.ContextOwner
import execution.SettingsHolder
import items.ItemList
import items.ResultSource
import model.ListItem
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import session.SessionHolder
import session.SessionImpl
import tasks.TaskManager
import tasks.TaskStore

@RunWith(RobolectricTestRunner::class)
class SessionAndClientTest {
    private val a = ListItem("a")
    private val b = ListItem("b")
    private val session = SessionImpl("open")

    private fun list(vararg items: ListItem) = ItemList().apply { addAll(items) }

    private fun holder(lastOpened: String?) = SessionHolder(TaskManager(TaskStore(SettingsHolder(lastOpened)), session))

    @Test
    fun kind1CopiesTheItemsAndResolvesTheCurrentEntryOnce() {
        val holder = holder("b")
        val source = list(a, b)
        DispatchTask(holder, ResultSource(source), b, 1).run()
        source.clear()
        val store = holder.taskManager.store
        assertEquals(listOf(a, b), store.items)
        assertSame(a, store.first)
        assertSame(b, store.selected)
        assertSame(b, store.current)
        assertEquals("open", store.state)

        session.current = "closed"
        DispatchTask(holder, ResultSource(list(a)), a, 1).run()
        DispatchTask(holder, ResultSource(list()), null, 1).run()
        assertSame(b, store.current)
        assertSame(a, store.selected)
        assertEquals(listOf<ListItem>(), store.items)
        assertEquals("closed", store.state)
    }

    @Test
    fun kind1FallsBackToTheFirstEntryWhenTheSettingsNameNoneHeld() {
        val holder = holder("z")
        DispatchTask(holder, ResultSource(list(a, b)), b, 1).run()
        assertSame(a, holder.taskManager.store.current)
    }

    @Test
    fun kind14HandsTheCountryCodeToRegisteredHandlers() {
        val session = ClientSession()
        val owner = ContextOwner(ContextOwner.Context(session))
        val seen = ArrayList<String?>()
        DispatchTask(owner, "DE", ClientState("c1") { seen.add(it) }, 14).run()
        assertEquals(listOf("DE"), seen)
        assertFalse(session.connection.dirty)

        session.connection.dirty = true
        DispatchTask(owner, "FR", ClientState("c2", null), 14).run()
        assertEquals(setOf("c1"), session.connection.registry.handlers.byId.keys)
        assertEquals(listOf("DE", "FR"), seen)
    }
}
