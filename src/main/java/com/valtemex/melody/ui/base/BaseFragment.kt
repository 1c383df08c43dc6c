package com.valtemex.melody.ui.base

import androidx.fragment.app.Fragment

/**
 * Base of the fragments hosted by a [BaseActivity] page container.
 */
abstract class BaseFragment : Fragment()
