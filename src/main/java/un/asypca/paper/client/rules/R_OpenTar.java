package un.asypca.paper.client.rules;

import so.kernel.core.DataSet;
import so.kernel.core.Rule;

public class R_OpenTar extends Rule {
	public R_OpenTar(DataSet itm) {
	}
}
