package app.dynamic.list

import android.content.Context
import app.dynamic.feed.adapter.DynamicFeedProvider

/**
 * Feed of a home moments tab. Unlike the other feeds, tapping the avatar of a card opens the card's
 * room or moment (see DynamicCommentClick); [tab] is the tab's name, reported with the clicks.
 */
class DynamicListAdapter(context: Context, tab: String) : DynamicFeedProvider(context, tab)
