package app.ui.adapter.home.room

//横向排列
val ORIENTATION_HORIZONTAL = 0x00000000

//垂直排列
val ORIENTATION_VERTICAL = 0x00000001
