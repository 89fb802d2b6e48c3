/*
 * Adds nothing to ProviderLegacy, so calls still reach the ContentWrapper passed in.
 */
package accessibility

import app.compat.ContentWrapper

class ProviderApi26(compat: ContentWrapper) : ProviderLegacy(compat)
