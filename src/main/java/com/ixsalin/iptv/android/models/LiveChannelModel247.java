package com.ixsalin.iptv.android.models;

/** A 24/7 channel. It has the fields of a live channel; the type only tells the two apart. */
public class LiveChannelModel247 extends LiveChannelModel {
}
