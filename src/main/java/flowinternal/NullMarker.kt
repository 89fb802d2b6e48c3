/*
 * One shared object that marks a stored null, compared by identity.
 */
package flowinternal

object NullMarker {
    @JvmField
    val VALUE = Any()
}
