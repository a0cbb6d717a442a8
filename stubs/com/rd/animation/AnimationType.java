// Stand-in for PageIndicatorView's AnimationType: how the selection moves between dots.
package com.rd.animation;

public enum AnimationType {
    WORM
}
