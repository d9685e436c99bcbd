package demo.map;

/** InqToRes on the name-value inquiry (demo.msg.NvInqReq to NvInqRes). */
public class NvInqToRes extends InqToRes {
}
