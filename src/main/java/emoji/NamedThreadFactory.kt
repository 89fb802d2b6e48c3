/*
 * Gives every thread it makes the one name passed in.
 */
package emoji

import java.util.concurrent.ThreadFactory

class NamedThreadFactory(@JvmField val name: String) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread = Thread(runnable, this.name)
}
