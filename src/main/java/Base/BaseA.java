package Base;

import android.app.Activity;

/**
 * 基础类，Activity
 */
public  class BaseA extends Activity {
}
