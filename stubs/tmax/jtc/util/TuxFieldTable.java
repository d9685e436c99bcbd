/*
 * Stand-in for tmax.jtc.util.TuxFieldTable (TmaxSoft JTC): the user's field table class, named in
 * TxParameter.class_name. The stand-in's field buffers carry field names, so the table has no members.
 */
package tmax.jtc.util;

public interface TuxFieldTable {
}
