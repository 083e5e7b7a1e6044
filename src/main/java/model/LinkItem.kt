package model

/**
 * A row of a link list: a link (kind 1) or the header of a group (kind 2), grouped by [group].
 */
class LinkItem(
    var kind: Int,
    val group: String,
    val name: String,
    val description: String,
    val image: String,
    val link: String
)
