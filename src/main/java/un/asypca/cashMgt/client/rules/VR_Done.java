/*
 * When a save operation completes, copies the receipt's year, series and number plus the date from
 * the RES segment of the server's returned data into the document. The user then sees the number
 * the server assigned.
 */
package un.asypca.cashMgt.client.rules;

import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.OperationDoneEvent;

import un.asypca.cashMgt.D_cashMgt;

public class VR_Done extends Rule {
	D_cashMgt doc;
	
	public VR_Done(D_cashMgt doc){
		this.doc = doc;
	}

	
	public void apply(KernelEvent e) {
		OperationDoneEvent event = (OperationDoneEvent) e;
		DataSet set= event.getServerEvent().getDataSet();
		
		DataSet result=set.ds("RES");

		
		doc.ds("IDE").de("YEA").setString(result.ds("IDE").de("YEA").getString(""));
		doc.ds("IDE").de("SER").setString(result.ds("IDE").de("SER").getString(""));
		doc.ds("IDE").de("NBR").setString(result.ds("IDE").de("NBR").getString(""));
		
		doc.de("DAT").tryToSetContent(result.de("DAT").getContent());
	}

}
