/*
 * Shows a deploy warning when a header reports flag 4. The remote node name is msg_uid followed by
 * log_id. The message type picks a localized label for what was deployed. Both values fill the
 * msg.warning.deploy message, which is shown in a centered ModalessMessageDlg.
 */
package anylink.common.util;

import anylink.common.CommonMessages;
import anylink.common.object.AnyLinkHeader;

import java.awt.Frame;

public class DeployErrDlg {
	/**
	 * Returns true only when the dialog was shown, and that happens only for alh_flags 4; any
	 * other flag does nothing and returns false.
	 */
	public static boolean showDeployErrDlg(Frame parentFrame, AnyLinkHeader alh, int alh_flags, int msg_type) {
		if(alh_flags == 4) {
			// No separator is inserted, so the values "AB" and "12" give "AB12".
			String remoteNodeName = alh.getMsg_uid() + alh.getLog_id();
			
			// Stays empty for message types that have no case below, such as 80 to 83, 85 and 86,
			// and the warning is then shown with an empty label.
			String deployType = "";
			// Types 40 to 79 each map to one label or table key, and above that only 84, 87 and 88
			// are handled.
			switch(msg_type) {
			case 40 :
				deployType = CommonMessages.getString("label.msg");
				break;
			case 41 :
				deployType = CommonMessages.getString("label.node");
				break;
			case 42 :
				deployType = CommonMessages.getString("label.mapper");
				break;
			case 43 :
				deployType = CommonMessages.getString("label.gateway");
				break;
			case 44 :
				deployType = CommonMessages.getString("label.line");
				break;
			case 45 :
				deployType = CommonMessages.getString("label.grpline");
				break;
			case 46 :
				deployType = CommonMessages.getString("label.props");
				break;
			case 47 :
				deployType = CommonMessages.getString("label.mst.log");
				break;
			case 48 :
				deployType = CommonMessages.getString("label.cust.logfld");
				break;
			case 49 :
				deployType = CommonMessages.getString("label.inst");
				break;
			case 50 :
				deployType = CommonMessages.getString("label.appl");
				break;
			case 51 :
				deployType = CommonMessages.getString("label.batch_appl");
				break;
			case 52 :
				deployType = CommonMessages.getString("label.grp");
				break;
			case 53 :
				deployType = CommonMessages.getString("label.kind");
				break;
			case 54 :
				deployType = CommonMessages.getString("label.kindmap");
				break;
			case 55 :
				deployType = CommonMessages.getString("label.tx");
				break;
			case 56 :
				deployType = CommonMessages.getString("table.altxprotocol");
				break;
			case 57 :
				deployType = CommonMessages.getString("table.altxflow");
				break;
			case 58 :
				deployType = CommonMessages.getString("label.tx.mapping");
				break;
			case 59 :
				deployType = CommonMessages.getString("label.msg.fld");
				break;
			case 60 :
				deployType = CommonMessages.getString("table.alsched");
				break;
			case 61 :
				deployType = CommonMessages.getString("label.sched.stat");
				break;
			case 62 :
				deployType = CommonMessages.getString("label.batch_file");
				break;
			case 63 :
				deployType = CommonMessages.getString("label.batch.stat");
				break;
			case 64 :
				deployType = CommonMessages.getString("label.res_code");
				break;
			case 65 :
				deployType = CommonMessages.getString("label.code");
				break;
			case 66 :
				deployType = CommonMessages.getString("label.tx_param");
				break;
			case 67 :
				deployType = CommonMessages.getString("label.class");
				break;
			case 68 :
				deployType = CommonMessages.getString("label.msg.class");
				break;
			case 69 :
				deployType = CommonMessages.getString("label.mapping.class");
				break;				
			case 70 :
				deployType = CommonMessages.getString("label.txmap");
				break;
			case 71 :
				deployType = CommonMessages.getString("label.reason_code");
				break;
			case 72 :
				deployType = CommonMessages.getString("table.alurl");
				break;
			case 73:
				deployType = CommonMessages.getString("label.instmap");
				break;
			case 74:
				deployType = CommonMessages.getString("label.sched_type.3");
				break;
			case 75:
				deployType = CommonMessages.getString("table.albattx");
				break;
			case 76:
				deployType = CommonMessages.getString("table.almsgrsc");
				break;
				
			// Case 84 sits before 77 here, but order has no effect because each case ends with
			// break.
			case 84 :
				deployType = CommonMessages.getString("label.clntlst");
				break;
			case 77:
				deployType = CommonMessages.getString("label.user");
				break;
			case 78:
				deployType = CommonMessages.getString("label.batch_repfile");
				break;
			case 79:
				deployType = CommonMessages.getString("table.aluserrole");
				break;

			case 87: 
				deployType = CommonMessages.getString("label.equ.kind");
				break;

			case 88:
				deployType = CommonMessages.getString("label.user.log");
				break;
			}

			// The template is filled with the node name first and the deploy type second.
			ModalessMessageDlg dialog = new ModalessMessageDlg(parentFrame, 1, CommonMessages.format(CommonMessages.getString("msg.warning.deploy"), new Object[] {remoteNodeName, deployType}));
			// Centering happens before show, so the dialog first appears in its final position.
			SwingUtils.alignToCenter(dialog);
			dialog.show();
			
			return true;
		}
		
		return false;
	}
}
