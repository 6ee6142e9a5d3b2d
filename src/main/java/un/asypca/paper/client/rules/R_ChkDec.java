/*
 * Checks the declarant code held in the item's DEC.COD with server event 2030. The date sent is
 * the item's WDE, or the server date when WDE is empty. Before the call LIC is cleared. A valid,
 * active declarant then sets BRO to -1 or 0, and in the 0 case also copies the licence into LIC.
 */
package un.asypca.paper.client.rules;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.asypca.paper.DS_AuditSadItm;
import un.asypca.paper.D_WrkPaper;
import un.asypca.sharedUtils.ServerDate;

public class R_ChkDec extends Rule
{
	private D_WrkPaper           paper;
	private DS_AuditSadItm        itm;
	/**
	 * The rule is tied to one paper and item. The field it checks is always
	 * itm.ds("DEC").de("COD"), whatever field raised the event.
	 */
	public R_ChkDec(D_WrkPaper paper, DS_AuditSadItm itm)
	{
		this.paper = paper;
		this.itm   = itm;
	}
	public void apply(KernelEvent e)
	{
		DataField d =  itm.ds("DEC").de("COD");

		if("View".equals(d.getDocument().getStartedOperation().getName()))
			return;

		DataSet ds	= d.getParent();
		// The check is skipped only when the field is disabled and also empty. An enabled empty
		// code is still sent to the server.
		if(!d.isEnabled() && (d.getContent()==null || d.getContentString().trim().equals("")))
			return;

		TransactionEvent te;
		DataSet source	= new DataSet();
		source.add("COD");
		source.de("COD").copyFrom(d);
		source.add("DAT");

		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

		// Formatting and then parsing with dd/MM/yyyy keeps only the calendar day of the server
		// date. Any failure is swallowed, and DAT is then sent unset.
		if(itm.de("WDE").getContent() == null) {
			try {
				ServerDate s_date = new ServerDate();
				s_date.initServerDate(paper, e);
				source.de("DAT").tryToSetContent(formatter.parse(formatter.format(s_date)));
			}
			catch(Exception ex){}
		}
		else {
			source.de("DAT").tryToSetContent(
					itm.de("WDE").getContent());
		}
		
		// Reset previous license number
		ds.de("LIC").tryToSetContent(null);
		
		// LIC was cleared just above, so after a server error, an unknown code or a suspended
		// declarant it stays empty.
		te = paper.applyMiddleEvent(2030, source);
		
		if(te.getException()!=null || te.getResult()==null)
		{
			setError(d, lng("System error: Server exception in rule un.asypca.paper.client.rules.R_ChkDec"), e);
		}
		else
		{
			if(te.getResult().de("NAM") == null)
			{
				setError(d, lng("Declarant code incorrect"));
			}
			else
			{
				if(te.getResult().de("STA") != null && te.getResult().de("STA").getBoolean(false))
				{
					DataSet result = te.getResult();
					// The broker does not represent this Declarant
					if("false".equals(result.de("FLG").getString("")))
					{
						// Only the exact string "false" in FLG gives BRO -1 and leaves LIC empty.
						// Any other value, including a missing one, copies LIC and sets BRO to 0.
						ds.de("BRO").tryToSetContent(-1);
					}
					else {
						ds.de("LIC").tryToSetContent(result.de("LIC").getContent());
						ds.de("BRO").tryToSetContent(0);
					}
				}
				else
				{
					setError(d, lng("Declarant is suspended"));
				}
			}
		}
	}
	private static String lng(String property)
	{
		return IntlObj.createMessage("un.asypca",property);
	}
}
