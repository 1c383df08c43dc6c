package app.dynamic.list

import android.content.Context
import app.dynamic.feed.adapter.DynamicFeedProvider

/**
 * Feed of one user's moments, on that user's page. Unlike the other feeds, tapping the avatar of a
 * card opens the card's room or moment (see DynamicCommentClick), as the page already is the
 * user's; [tab] is the page's name, reported with the clicks.
 */
open class DynamicListAdapter(context: Context, tab: String) : DynamicFeedProvider(context, tab)
