package demo.map;

/** ResToRes on the name-value reply (demo.msg.NvInqRes). */
public class NvResToRes extends ResToRes {
}
