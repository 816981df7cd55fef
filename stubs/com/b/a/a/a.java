// Stand-in for the list animation library's callback interface; the owner of an animated list
// implements it. No callbacks are needed by the app.
package com.b.a.a;

public interface a {
}
