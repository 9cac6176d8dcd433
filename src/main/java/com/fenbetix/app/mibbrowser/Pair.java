/*
 * Holds two object references; the copy constructor copies only the references, and toString shows
 * the first, or "" when it is null.
 */
package com.fenbetix.app.mibbrowser;

public class Pair
{
  Object first;
  Object second;
  public Pair(Pair pair)
  {
    this.first = pair.first;
    this.second = pair.second;
  }

  public Pair(Object first,Object second) {this.first = first;this.second = second;}


  public String toString() {
    return this.first == null ? "" : this.first.toString();
  }
}
