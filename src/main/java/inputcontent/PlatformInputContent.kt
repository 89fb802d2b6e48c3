/*
 * A shorter local name for the platform InputContentInfo class.
 */
package inputcontent

typealias PlatformInputContent = android.view.inputmethod.InputContentInfo
