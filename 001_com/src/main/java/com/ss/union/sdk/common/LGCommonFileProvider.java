package com.ss.union.sdk.common;

import androidx.core.content.FileProvider;

/** Hands the SDK's files (recordings, photos) to other apps, under "<package>.LGCommonFileProvider". */
public class LGCommonFileProvider extends FileProvider {
}
