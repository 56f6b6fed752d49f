/*
 * Empty interface that declares no methods and serves only as a type.
 */
package tv.alvalia.base;

public interface IDataUpdateListener {

}
