/*
 * Holds a Facebook user's profile fields and builds one from a Graph API JSON object.
 * parseFacebookData returns null for null input. Otherwise it copies each known key only when it
 * is present, leaving absent fields null. If reading the JSON throws, the exception is logged and
 * an empty user is returned instead.
 */
package com.facebook.model

import android.util.Log
import org.json.JSONException
import org.json.JSONObject

class FacebookUser {
  var id: String? = null
  var token: String? = null
  var firstName: String? = null
  var lastName: String? = null
  var gender: String? = null
  var birthdate: String? = null
  var email: String? = null
  var urlPicture: String? = null
  var city: String? = null
  var country: String? = null

  /**
   * Kotlin string templates render null as "null", so a first name "Ann" with no last name gives
   * "Ann null". Trimming only removes spaces and control characters at the ends.
   */
  val fullName: String
    get() = "${this.firstName} ${this.lastName}".trim { it <= ' ' }

  override fun toString(): String = "FacebookUser{" +
    "id='" + this.id + "'" +
    ", token='" + this.token + "'" +
    ", firstname='" + this.firstName + "'" +
    ", lastname='" + this.lastName + "'" +
    ", gender='" + this.gender + "'" +
    ", birthdate='" + this.birthdate + "'" +
    ", email='" + this.email + "'" +
    ", urlPicture='" + this.urlPicture + "'" +
    ", city='" + this.city + "'" +
    ", country='" + this.country + "'" +
    "}"

  companion object {
    private const val TAG = "FacebookUser"

    fun parseFacebookData(userData: JSONObject?): FacebookUser? {
      if (userData == null) return null
      return try {
        FacebookUser().apply {
          if (userData.has("id")) {
            id = userData.getString("id")
          }
          // The URL is built from the id read just above, not from the picture payload, so the id
          // step must stay first.
          if (userData.has("picture")) {
            urlPicture = "https://graph.facebook.com/$id/picture?width=200&height=150"
          }
          if (userData.has("first_name")) {
            firstName = userData.getString("first_name")
          }
          if (userData.has("last_name")) {
            lastName = userData.getString("last_name")
          }
          if (userData.has("email")) {
            email = userData.getString("email")
          }
          if (userData.has("gender")) {
            gender = userData.getString("gender")
          }
          if (userData.has("birthday")) {
            birthdate = userData.getString("birthday")
          }
        }
      } catch (ex: JSONException) {
        Log.e(TAG, "parseFacebookData", ex)
        // A partly filled user is discarded; callers get a fresh instance with every field null.
        FacebookUser()
      }
    }
  }
}
