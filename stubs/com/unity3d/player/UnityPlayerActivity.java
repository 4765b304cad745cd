// Stand-in for Unity's player activity: Unity is an engine that no registry serves, so this
// plain Activity lets the plug-in build and run here. A Unity project supplies the real one.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty, unlike Unity's player activity.
 */
public class UnityPlayerActivity extends Activity {
}
