package viewcompat

// What ContentInfoBuilderApi.build() gives: the built content, read through compat.
class ContentInfoHolder(@JvmField val compat: ContentInfoApi)
