/*
 * Holds one value that is replaced atomically through a shared field updater. compareAndSet
 * compares references, so expect must be the very object last read from state.
 */
package flow

import flowinternal.NullMarker
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

// One atomically replaced state; null is stored as NullMarker.VALUE.
class StateFlowCell(initial: Any?) {
    @Volatile
    @JvmField
    var state: Any? = initial ?: NullMarker.VALUE

    fun compareAndSet(expect: Any?, update: Any?): Boolean = stateUpdater.compareAndSet(this, expect, update)

    companion object {
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<StateFlowCell, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(StateFlowCell::class.java, Any::class.java, "state")
    }
}
