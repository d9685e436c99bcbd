/*
 * Queries a statistics service over Tmax and turns its binary reply into per-row counts plus a
 * computed total row. getStatInfo checks the request type, sends an AnyLinkHeader whose log id
 * carries the date range, and reads a row count followed by that many 81-byte records. InputInfo
 * carries the query, Result collects the rows and the total, and ResultInfo parses one record. The
 * connection is closed at the end of every getStatInfo, whether it returns or throws.
 */
package anylink.common.tmax;

import anylink.common.object.AnyLinkHeader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;

import tmax.webt.WebtBuffer;
import tmax.webt.WebtRemoteService;

public class StatProxy extends Proxy {
    public static final String SVCNAME = "STICSSEL";

    /**
     * getStatInfo accepts any request type from 1 through 14; values 6 to 10 pass that check and
     * send an empty log id.
     */
    public static final int PER_DATE_HOUR = 1;
    public static final int PER_DATE_DAY_WEEK = 2;
    public static final int PER_DATE_DAY_MON = 3;
    public static final int PER_DATE_MON = 4;
    public static final int PER_DATE_YEAR = 5;
    public static final int PER_INST_CODE = 11;
    public static final int PER_APPL_CODE = 12;
    public static final int PER_KIND_CODE = 13;
    public static final int PER_TX_CODE = 14;
    
    public StatProxy(String hostAddr, int hostPort) {
        super(hostAddr, hostPort);
    }
    
    public Result getStatInfo(InputInfo input) throws Exception {
        if (input == null)
            throw new IllegalArgumentException("Null input");
        
        // A req_type left at its default of 0 fails here, so setReq_type must be called first.
        if (input.getReq_type() < PER_DATE_HOUR || input.getReq_type() > PER_TX_CODE)
            throw new IllegalArgumentException("Invalid req_type");

        WebtRemoteService service = null;
        WebtBuffer sndbuf = null;
        WebtBuffer rcvbuf = null;
        ByteArrayInputStream bin = null;

        try {
            System.out.println("Trying to connect... ["+conn.getAddress()+":"+conn.getPort()+"]");
            conn.isAlive();
            service = new WebtRemoteService(SVCNAME, conn);
            sndbuf = service.createCarrayBuffer();
            // The request body is only the serialized header; no payload follows it.
            sndbuf.setBytes(makeAnyLinkHeader(input).getBytes());
            rcvbuf = service.tpcall(sndbuf);

            byte[] receiveData = rcvbuf.getBytes();

            bin = new ByteArrayInputStream(receiveData);
            DataInputStream in = new DataInputStream(bin);

            // The reply starts with a 4-byte big-endian row count; a zero or negative count skips
            // the loop and yields an empty list with a zero total.
            int count = in.readInt();

            System.out.println("count = "+count);

            // The buffer is reused for every record; each ResultInfo reads its fields in its
            // constructor, before the next read overwrites them.
            byte[] bytes = new byte[ResultInfo.LEN_RESULT_INFO];

            Result result = new Result();

//          tot_avg_time: 전체 평균 응답속도를 구하기 위한 변수
//          각 tx_code별 평균 응답속도 * 해당 tx_code의 성공건수들의 합 => tot_avg_time +=
            int success_sum = 0;
            int fail_sum = 0;
            int sum_sum = 0;
            long tot_avg_time = 0;

            for (int i=0; i<count; i++) {
                // If the reply ends early, read fills fewer bytes and the rest of the buffer keeps
                // the previous record's bytes.
                in.read(bytes);

                ResultInfo obj = new ResultInfo(bytes);
                result.add(obj);

                success_sum += obj.getSuccess_cnt();
                fail_sum += obj.getFail_cnt();
                sum_sum += obj.getSum_cnt();
                // Weighting by success count gives a success-weighted mean: rows (10 ok, 200 ms)
                // and (30 ok, 100 ms) give 5000/40 = 125 ms. The sum is kept in a long for large
                // volumes.
                tot_avg_time += (long) obj.getSuccess_cnt() * obj.getAvg_time();
            }

            // Integer division truncates the total average, so 1000 ms over 3 successes gives 333.
            // With no successes the average is set to 0 rather than dividing by zero.
            result.setSum(new ResultInfo("TOTAL", success_sum, fail_sum, sum_sum, success_sum > 0 ? (int) (tot_avg_time / success_sum) : 0));

            return result;
        } finally {
            // Both are released in the finally block, so an error during tpcall or parsing still
            // closes the connection.
            if (bin != null) bin.close();
            if (conn != null) conn.close();
        }
    }

    /**
     * Packs the date range into the log id. Types 1 to 4 send only from_date, while types 5 and 11
     * to 14 send from_date directly followed by to_date, so "A" and "B" give "AB". Other types
     * send an empty string. A null to_date in concatenation appends the text "null".
     */
    protected AnyLinkHeader makeAnyLinkHeader(InputInfo input) {
        String from_date = input.getFrom_date();
        String to_date = input.getTo_date();
        String str_input = "";

        switch (input.getReq_type()) {
        case 1:
        case 2:
        case 3:
        case 4:
            str_input = from_date;
            break;
        case 5:
            str_input = from_date + to_date;
            break;
        case 11:
        case 12:
        case 13:
        case 14:
            str_input = from_date + to_date;
            break;
        }
        
        // The query's req_type becomes the message type, while the request type is fixed at 1.
        return makeAnyLinkHeader(1, input.getReq_type(), input.inst_code, input.appl_code, input.kind_code, input.tx_code, str_input);
    }

    /**
     * Holds one statistics query; the code setters cap lengths at 4, 4, 8 and 32 characters and
     * accept null.
     */
    public static class InputInfo {
        int req_type;
        String str_input;
        String from_date;
        String to_date;
        String inst_code;
        String appl_code;
        String kind_code;
        String tx_code;

        /**
         * All codes start null and req_type starts at 0.
         */
        public InputInfo() {
            this(null, null, null, null);
        }

        public InputInfo(String inst_code, String appl_code, String kind_code, String tx_code) {
            setInst_code(inst_code);
            setAppl_code(appl_code);
            setKind_code(kind_code);
            setTx_code(tx_code);
        }

        public int getReq_type() {
            return req_type;
        }
        public void setReq_type(int req_type) {
            this.req_type = req_type;
        }
        /**
         * The check runs before assignment, so a too-long value throws and leaves the previous
         * value in place.
         */
        public void setInst_code(String inst_code) {
            if (inst_code != null && inst_code.length() > 4)
                throw new IllegalArgumentException("The length of institution code must be equal or less than 4.");
            this.inst_code = inst_code;
        }
        public void setAppl_code(String appl_code) {
            if (appl_code != null && appl_code.length() > 4)
                throw new IllegalArgumentException("The length of application code must be equal or less than 4.");
            this.appl_code = appl_code;
        }
        public void setKind_code(String kind_code) {
            if (kind_code != null && kind_code.length() > 8)
                throw new IllegalArgumentException("The length of assortment(kind) code must be equal or less than 8.");
            this.kind_code = kind_code;
        }
        public void setTx_code(String tx_code) {
            if (tx_code != null && tx_code.length() > 32)
                throw new IllegalArgumentException("The length of transaction code must be equal or less than 32.");
            this.tx_code = tx_code;
        }

        public String getFrom_date() {
            return from_date;
        }

        public void setFrom_date(String from_date) {
            this.from_date = from_date;
        }

        public String getTo_date() {
            return to_date;
        }

        public void setTo_date(String to_date) {
            this.to_date = to_date;
        }
    }

    /**
     * Keeps rows in arrival order; sum stays null until setSum is called.
     */
    public static class Result {
        ArrayList list = new ArrayList();
        ResultInfo sum;

        public void add(ResultInfo info) {
            list.add(info);
        }
        
        public ResultInfo[] getList() {
            // Builds a new typed array on each call, so changing it does not change the stored
            // list.
            return (ResultInfo[])list.toArray(new ResultInfo[0]);
        }
        
        public ResultInfo getSum() {
            return sum;
        }

        public void setSum(ResultInfo sum) {
            this.sum = sum;
        }
    }

    public static class ResultInfo {
        /**
         * The record size is 65 bytes of row header text plus four 4-byte ints: 65 + 16 = 81.
         */
        public static final int LEN_RESULT_INFO = 81;

        String row_header;
        int success_cnt;
        int fail_cnt;
        int sum_cnt;
        int avg_time;

        public ResultInfo(String row_header, int success_cnt, int fail_cnt, int sum_cnt, int avg_time) {
            setRow_header(row_header);
            setSuccess_cnt(success_cnt);
            setFail_cnt(fail_cnt);
            setSum_cnt(sum_cnt);
            setAvg_time(avg_time);
        }

        /**
         * A null source leaves row_header null and every count at 0.
         */
        public ResultInfo(byte[] src) {
            if (src != null)
                setBytes(src);
        }

        /**
         * Reads up to 65 bytes as trimmed text in the platform charset, then four big-endian ints
         * in the order success, fail, sum and average time. Any error is printed and swallowed,
         * and fields set before it keep their new values.
         */
        public void setBytes(byte[] src) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));

                int length = 0;
                byte[] buf = new byte[1025];

                length = in.read(buf, 0, 65);
                setRow_header(new String(buf, 0, length).trim());
                setSuccess_cnt(in.readInt());
                setFail_cnt(in.readInt());
                setSum_cnt(in.readInt());
                setAvg_time(in.readInt());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        public int getAvg_time() {
            return avg_time;
        }
        public void setAvg_time(int avg_time) {
            this.avg_time = avg_time;
        }
        public int getFail_cnt() {
            return fail_cnt;
        }
        public void setFail_cnt(int fail_cnt) {
            this.fail_cnt = fail_cnt;
        }
        public String getRow_header() {
            return row_header;
        }
        public void setRow_header(String row_header) {
            this.row_header = row_header;
        }
        public int getSuccess_cnt() {
            return success_cnt;
        }
        public void setSuccess_cnt(int success_cnt) {
            this.success_cnt = success_cnt;
        }
        public int getSum_cnt() {
            return sum_cnt;
        }
        public void setSum_cnt(int sum_cnt) {
            this.sum_cnt = sum_cnt;
        }
        public String toString() {
            return "row_header["+getRow_header()+"] success_cnt["+getSuccess_cnt()+"] fail_cnt["+getFail_cnt()+"] sum_cnt["+getSum_cnt()+"] avg_time["+getAvg_time()+"]";
        }
    }
}
