/* Stand-in for the outside com.android.pc annotation/IoC framework (see README): only what the screens call. */
package com.android.pc.ioc.view.listener;

/** Names the click listener in {@link com.android.pc.ioc.inject.InjectBinder#listeners()}. */
public interface OnClick {
}
