/*
 * Receives each value a task publishes, of any type, even null.
 */
package tasks

interface TaskListener {
    fun publish(value: Any?)
}
