package app.detail.post

/**
 * View type for the single first-place podium cell.
 */
val TYPE_1 = 1 // 第一名
/**
 * Shared by the podium cells at positions 0 and 2.
 */
val TYPE_2 = 2 // 第二名或第三名
val TYPE_OTHER = 4 // 其他
