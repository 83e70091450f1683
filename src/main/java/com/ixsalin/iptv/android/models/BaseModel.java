package com.ixsalin.iptv.android.models;

import java.io.Serializable;

/**
 * The common supertype of the app's models. Serializable, so every model can travel as an Intent
 * extra.
 */
public abstract class BaseModel implements Serializable {
}
