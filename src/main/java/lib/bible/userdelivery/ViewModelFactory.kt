/*
 * Lets ViewModelProvider build a UserContentViewModel around the given repository; it creates no
 * other type.
 */
package lib.bible.userdelivery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import lib.page.core.user.UserContentRepository

class ViewModelFactory(val repository: UserContentRepository) : ViewModelProvider.Factory {


    override fun <T : ViewModel> create(modelClass: Class<T>): T {

            // A class that UserContentViewModel cannot be assigned to throws
            // IllegalArgumentException with no message.
            return if (modelClass.isAssignableFrom(UserContentViewModel::class.java)) {
                UserContentViewModel(repository) as T
            } else {
                throw  IllegalArgumentException()
            }

    }


}
