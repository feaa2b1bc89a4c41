/*
 * Plain longitude/latitude pair, in degrees or Mercator radians depending on the caller.
 */
package vallavia.cenmapsdk.android.engine;

class GeoCoord
{
    double lon;
    double lat;
}
