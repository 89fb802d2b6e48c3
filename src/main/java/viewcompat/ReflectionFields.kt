/*
 * One shared slot for a reflected Field, which starts out null.
 */
package viewcompat

import java.lang.reflect.Field

object ReflectionFields {
    @JvmField
    var cachedField: Field? = null
}
