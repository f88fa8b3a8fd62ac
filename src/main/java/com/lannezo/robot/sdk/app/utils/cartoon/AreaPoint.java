/*
 * Mutable pair of float coordinates, stored in public fields.
 */
package com.lannezo.robot.sdk.app.utils.cartoon;

public class AreaPoint {
    public float x,y;

  public      AreaPoint(float x, float y) {
         this.x = x;
          this.y = y;
      }


}
