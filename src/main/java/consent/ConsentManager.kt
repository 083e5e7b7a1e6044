package consent

import com.branelor.ads.mopub.ConsentInterface

/** The user's consent and premium state. Premium users see no ads; nothing in the app sells premium. */
object ConsentManager : ConsentInterface {
  /**
   * Starts false, so every user counts as non-premium until it is set.
   */
  var isPremium: Boolean = false
}
