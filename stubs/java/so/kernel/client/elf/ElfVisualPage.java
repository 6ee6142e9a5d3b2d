// Stand-in for the document framework: a page that takes its fields from the shared pool.
package so.kernel.client.elf;

import so.kernel.client.KVisualPage;

public class ElfVisualPage extends KVisualPage {
	public static ElfFieldPool elfFieldPool = new ElfFieldPool();

	public static class ElfFieldPool {
		public ElfField getElfField() {
			return new ElfField();
		}
	}
}
