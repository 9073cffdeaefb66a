package app.login.viewmodel

import androidx.lifecycle.ViewModel as u0

/**
 * Extends u0 with no members of its own, so it adds nothing beyond u0's behavior.
 */
class PlaceholderViewModel : u0()
