/*
 * Supplies comparators for sorting message fields, schedule statuses and batch statuses. Each
 * orders first by a string key and then by one further value. Each casts its arguments, so passing
 * any other type throws ClassCastException.
 */
package anylink.common.object;

import java.io.Serializable;
import java.util.Comparator;

public class ObjectComparator {

	public static class MessageFieldComparator implements Comparator, Serializable
	{
		public int compare(Object o1, Object o2)
		{	   		
			MessageField obj1 = (MessageField) o1;
			MessageField obj2 = (MessageField) o2;
			
			String class_name1 = obj1.getClass_name();
			String class_name2 = obj2.getClass_name();
		
			int i=0;
			
			// Class names must be non-null. Equal names fall back to seqno; for example, seqno 3
			// against 5 gives -2, so 3 sorts first.
			if((i = class_name1.compareTo(class_name2)) != 0) return i;
			
			int seqno1 = obj1.getSeqno();
			int seqno2 = obj2.getSeqno();
			
			return seqno1-seqno2;
		}
	}
	
	public static class ScheduleStatusComparator implements Comparator, Serializable
	{
		public int compare(Object o1, Object o2)
		{	   		
			ScheduleStatus obj1 = (ScheduleStatus) o1;
			ScheduleStatus obj2 = (ScheduleStatus) o2;
			
			String inst_appl1 = new StringBuffer().append(obj1.getInst_code()).append(":").append(obj1.getAppl_code()).toString();
			String inst_appl2 = new StringBuffer().append(obj2.getInst_code()).append(":").append(obj2.getAppl_code()).toString();
			
			
			int i = 0;
			
			// Ties on the inst:appl key are ordered by start date followed by start time, compared
			// as one string, so text order matches time order only when both parts have fixed
			// widths.
			if((i = inst_appl1.compareTo(inst_appl2)) != 0) return i;
			
			int seqno1 = obj1.getSeqno();
			int sched_type1 = obj1.getSched_type();
			int op_type1 = obj1.getOp_type();
			
			
			int seqno2 = obj2.getSeqno();
			int sched_type2 = obj2.getSched_type();
			int op_type2 = obj2.getOp_type();
			
			String strt_date_time1 = new StringBuffer().append(obj1.getStrt_date()).append(obj1.getStrt_time()).toString();
			
			String strt_date_time2 = new StringBuffer().append(obj2.getStrt_date()).append(obj2.getStrt_time()).toString();
			
			return strt_date_time1.compareTo(strt_date_time2);
		}
	}
	
	public static class BatchStatusComparator implements Comparator, Serializable
	{
		public int compare(Object o1, Object o2)
		{	   		
			BatchStatus obj1 = (BatchStatus) o1;
			BatchStatus obj2 = (BatchStatus) o2;
			
			String inst_appl1 = new StringBuffer().append(obj1.getInst_code()).append(":").append(obj1.getAppl_code()).toString();
			String inst_appl2 = new StringBuffer().append(obj2.getInst_code()).append(":").append(obj2.getAppl_code()).toString();
			
			
			int i = 0;
			
			// Same ordering as ScheduleStatusComparator: first the inst:appl key, then start date
			// and time compared as one string.
			if((i = inst_appl1.compareTo(inst_appl2)) != 0) return i;
			
			int sr_flag1 = obj1.getSr_flag();
			
			int sr_flag2 = obj2.getSr_flag();
			
			String strt_date_time1 = new StringBuffer().append(obj1.getStrt_date()).append(obj1.getStrt_time()).toString();
			
			String strt_date_time2 = new StringBuffer().append(obj2.getStrt_date()).append(obj2.getStrt_time()).toString();
			
			return strt_date_time1.compareTo(strt_date_time2);
		}
	}
}
