// Stand-in for the cocos2d-x engine's activity: a plain Activity. The engine's GL view and renderer
// are not rebuilt here; AppActivity adds its ad views over an empty content frame.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
