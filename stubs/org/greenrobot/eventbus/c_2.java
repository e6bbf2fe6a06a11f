// Stand-in for EventBus under its obfuscated name (org.greenrobot.eventbus.c_2): b() is getDefault, b(event) is post.
package org.greenrobot.eventbus;

public class c_2 {
    private static final c_2 instance = new c_2();

    public static c_2 b() {
        return instance;
    }

    public void b(Object event) {
        EventBus.getDefault().post(event);
    }
}
