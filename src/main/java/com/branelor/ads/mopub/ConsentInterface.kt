package com.branelor.ads.mopub

/** The user's consent and premium state, as the ads see it (consent.ConsentManager). */
interface ConsentInterface
