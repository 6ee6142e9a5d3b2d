/*
 * Builds a read-only screen, 950 by 580, that shows a working paper's company, reference, audit
 * type, referred unit and status, followed by a list of re-assessed item taxes and the paper's
 * totals. initVisualControls rebuilds the three parallel tax-field vectors through initTaxArrays
 * and then lays out every field. initFacets binds each field to an element of the D_WrkPaper
 * document, and initRules disables them all. The number of tax rows is whatever itemTaxesCount
 * holds when the vectors are rebuilt. initTaxArray resets that count to 14 and then drives a full
 * rebuild and repaint.
 */
package un.asypca.paper.client;

import java.util.Vector;

import so.i18n.IntlObj;
import so.kernel.client.elf.ElfField;
import so.kernel.client.elf.ElfVisualPage;
import so.kernel.core.KNumberedSubDataSet;

import un.adtcommons.client.visual.AWVisualTemplate;
import un.asypca.paper.DS_AuditAstTax;
import un.asypca.paper.D_WrkPaper;

public class VP_PaperAsmt extends AWVisualTemplate

{
  private static final long serialVersionUID = 1L;
  
  
  /**
   * Number of tax rows to build, 14 by default. Only initTaxArrays reads it, so a new value takes
   * effect only when initVisualControls rebuilds the vectors.
   */
  private int itemTaxesCount = 14;  // number of taxes in dt

  
  /**
   * @return the itemTaxesCount
   */
  public int getItemTaxesCount() {
    return itemTaxesCount;
  }


  /**
   * @param itemTaxesCount the itemTaxesCount to set
   */
  public void setItemTaxesCount(int itemTaxesCount) {
    this.itemTaxesCount = itemTaxesCount;
  }


  /*-----------------*/
  /* Data fields   */
  /*---------------*/
 
  private transient ElfField Fld_IdeYea = elfFieldPool.getElfField();
  private transient ElfField Fld_IdeSer = elfFieldPool.getElfField();
  private transient ElfField Fld_IdeNbr = elfFieldPool.getElfField();
  private transient ElfField Fdt_IdeDat = elfFieldPool.getElfField();
  
 
  /**
   * Like the reference fields above, each field is drawn from the shared field pool when the page
   * is constructed. Being transient, they are left out when the page is serialized.
   */
  private transient ElfField fld_CmpCod = ElfVisualPage.elfFieldPool.getElfField();
  private transient ElfField fld_CmpNam = ElfVisualPage.elfFieldPool.getElfField();
  private transient ElfField fld_CmpAdd = ElfVisualPage.elfFieldPool.getElfField();
  private transient ElfField fld_CmpTel = ElfVisualPage.elfFieldPool.getElfField();
  private transient ElfField fld_CmpEml = ElfVisualPage.elfFieldPool.getElfField();
  
  
  private transient ElfField fld_AdtTypCod = ElfVisualPage.elfFieldPool.getElfField();
  private transient ElfField fld_AdtTypDsc = ElfVisualPage.elfFieldPool.getElfField();
  private transient ElfField fld_AdtUntCod = ElfVisualPage.elfFieldPool.getElfField();
  private transient ElfField fld_AdtUntNam = ElfVisualPage.elfFieldPool.getElfField();
  
  private transient ElfField fld_WrkPerSta = ElfVisualPage.elfFieldPool.getElfField();
  
  
  private transient ElfField Fld_TotItm = elfFieldPool.getElfField();
  private transient ElfField Fld_TotAss = elfFieldPool.getElfField();
  private transient ElfField Fld_SitPay = elfFieldPool.getElfField();
  private transient ElfField Fld_SitAmt = elfFieldPool.getElfField();
  
  /**
   * Three parallel vectors with one entry per tax row: index i in each holds the code, description
   * and amount field of the same row. Every loop in the page relies on the three having equal
   * length. They start empty and are replaced by initTaxArrays.
   */
  private transient Vector<ElfField> itemTaxesCodes = new Vector<ElfField>();
  private transient Vector<ElfField> itemTaxesDesc = new Vector<ElfField>();
  private transient Vector<ElfField> itemTaxesAmt = new Vector<ElfField>();   
 
 
  /*-----------------*/
  /* Constructor   */
  /*---------------*/

  /**
   * Screen identifiers are managed under the 'asypca' namespace;
   * the screen is 950 wide and 580 high.
   */
  public VP_PaperAsmt()

  {
    super("asypca", 950, 580);
    // Sets the translated texts once the superclass is set up; intermediateReinit repeats this
    // call later.
    initVisualControlsI18n();
  }

  public void initVisualControls()

  {
    /** local variables for screen field placement management */
    int y=0; // working variable to provide space for additional taxes
    
    // Must run before the tax loop below, and before initFacets and initRules, because all of them
    // iterate over the sizes of the vectors it creates.
    initTaxArrays();
    
    int y2 = 500;
    int titledBorderY = 1; // common initial 'y' constant to allow addition of multiple-lines group box label
    // The title stripe spans the full 950-pixel width of the screen and is 24 high.
    addTitleStripeAndFlag(0, 0, 950 , 24, lng("Working paper - Assessment"));
    
  // -----------  Body layout --------------     

    addTitledBorder(10, titledBorderY+PADDING+20, 935 , PADDING+570+BOTTOM_PADDING, ""); 
    
    addTitledBorder(15, titledBorderY+PADDING+40, 410+RIGHT_PADDING, PADDING+120+BOTTOM_PADDING,  lng( "Company"));
    add(260, titledBorderY+PADDING+63, 25, 20, lng("TRN") );  
    add(290, titledBorderY+PADDING+63, 130, 20, fld_CmpCod, lng( "Company code" ) );
    add(35, titledBorderY+PADDING+85, 385, 20, fld_CmpNam, lng( "Company name" ) );
    add(35, titledBorderY+PADDING+107, 385, 45, fld_CmpAdd, lng( "Company address" ) );
    add(35, titledBorderY+PADDING+154, 180, 20, fld_CmpTel, lng( "Company telephone" ) );
    add(240, titledBorderY+PADDING+154, 180, 20, fld_CmpEml, lng( "Company email address" ) );
    
    
    addTitledBorder(457, titledBorderY+PADDING+48, 481 , PADDING+110+BOTTOM_PADDING, lng( "" ));
    add(475, titledBorderY+PADDING+50, 150, 24, lng("Working Paper Reference") );
    add(475, titledBorderY+PADDING+70, 60, 20, Fld_IdeYea, lng( "Working paper year" ) );
    add(542, titledBorderY+PADDING+70, 20, 20, Fld_IdeSer, lng( "Working paper serial letter" ) );
    add(570, titledBorderY+PADDING+70, 100, 20, Fld_IdeNbr, lng( "Working paper number" ) );
    add(678, titledBorderY+PADDING+50, 150, 24, lng("Date") );
    add(678, titledBorderY+PADDING+70, 75, 20, Fdt_IdeDat, lng( "Working paper date" ) );
    add(475, titledBorderY+PADDING+93, 150, 24, lng("Audit type") );
    add(475, titledBorderY+PADDING+113, 60, 20, fld_AdtTypCod, lng( "Audit type - code" ) );
    add(542, titledBorderY+PADDING+113, 230, 20, fld_AdtTypDsc, lng( "Audit type - description" ) );
    add(475, titledBorderY+PADDING+136, 150, 24, lng("Referred unit") );
    add(475, titledBorderY+PADDING+156, 60, 20, fld_AdtUntCod, lng( "Referred unit - code" ) );
    add(542, titledBorderY+PADDING+156, 200, 20, fld_AdtUntNam, lng( "Referred unit - name" ) );
    add(762, titledBorderY+PADDING+136, 100, 24, lng( "Status" ) );
    add(762, titledBorderY+PADDING+156, 130, 20, fld_WrkPerSta, lng( "Working paper - status" ) );
    
    // Item taxes
    addTitledBorder(15, 280, 420 , 340, lng( "" ));
    int zExtra = 0;
    // z shifts the whole tax list down by 35, and zExtra adds 20 per row. The heading therefore
    // sits at y 295 and row i at 315 + 20*i. With 14 rows the last one is at 575, inside the
    // border that runs from 280 to 620.
    int z = +35;
    add(20+y, 260+z, 150, 20, lng("Items re-assessed taxes"));
    for (int i=0; i< itemTaxesCodes.size(); i++)
    {
      // Each row places its code, description and amount at x 20, 60 and 300. Captions are
      // numbered i+1, so the first row is captioned 1 and the fourteenth 14.
      add(20+y, 280+z+zExtra, 25, 20, itemTaxesCodes.get(i), lng("Items Tax") +" " + (i+1));
      add(60+y, 280+z +zExtra, 220, 20, itemTaxesDesc.get(i), lng("Items Tax Description") +" " + (i+1));
      add(300+y, 280+z +zExtra, 100, 20, itemTaxesAmt.get(i), lng("Items Tax Amount") +" " + (i+1)); 
      zExtra += 20;
    }
    
    addTitledBorder(457, 280, 481 , 130, ""); 
    // In the totals block, with titledBorderY at 1, the three rows sit at y 321, 341 and 361. The
    // third row holds the payment situation and its amount side by side.
    add(477, 280+titledBorderY+40, 270, 20, lng("Total item previous amount for the working paper"));
    add(750, 280+titledBorderY+40, 170, 20, Fld_TotItm, lng("Total item previous amount for the working paper"));
    add(477, 280+titledBorderY+60, 270, 20, lng("Total re-assessed amount for the working paper"));
    add(750, 280+titledBorderY+60, 170, 20, Fld_TotAss, lng("Total re-assessed amount for the working paper"));
    add(477, 280+titledBorderY+80, 100, 20, lng("Amount originally"));
    add(575, 280+titledBorderY+80, 170, 20, Fld_SitPay, lng("Situation of Payment"));
    add(750, 280+titledBorderY+80, 170, 20, Fld_SitAmt, lng("Total amount for the Situation of payment"));
  }
  
   
 /**
   * Facets are added at the end of the screen construction. They map screen
   * controls with their respective data controls
   */
  public void initFacets()

  {
    // The cast requires the page's document to be a D_WrkPaper. Company, audit, status and totals
    // elements are read through it, while the four reference fields below use the page's own ds
    // lookup.
    D_WrkPaper doc = (D_WrkPaper) getDocument();
    
    addFacetText(fld_CmpCod, doc.ds("CMP").de("COD"), "X17");
    addFacetMemo(fld_CmpNam, doc.ds("CMP").de("NAM"), "X35");
    addFacetMemo(fld_CmpAdd, doc.ds("CMP").de("ADD"), "X70");
    addFacetText(fld_CmpTel, doc.ds("CMP").de("TEL"), "N15");
    addFacetMemo(fld_CmpEml, doc.ds("CMP").de("EML"), "X35");
    
    addFacetText(Fld_IdeYea, ds("IDE").de("YEA"), "N4");
    addFacetText(Fld_IdeSer, ds("IDE").de("SER"), "UN1");
    addFacetText(Fld_IdeNbr, ds("IDE").de("NBR"), "N6");
    addFacetDate(Fdt_IdeDat, ds("IDE").de("DAT"), "Date");
       
    // audit type
    addFacetText(fld_AdtTypCod, doc.ds("ADT").ds("TYP").de("COD"), "X5");
    addFacetText(fld_AdtTypDsc, doc.ds("ADT").ds("TYP").de("DSC"), "X35");
    
    //audit unit
    addFacetText(fld_AdtUntCod, doc.ds("ADT").ds("UNT").de("COD"), "X5");
    addFacetText(fld_AdtUntNam, doc.ds("ADT").ds("UNT").de("NAM"), "X35");
    
    addFacetText(fld_WrkPerSta, doc.ds("IDE").de("STA"), "X35");
    
    // taxes
    KNumberedSubDataSet sds_tax = (KNumberedSubDataSet) doc.ds("AST").ds("ITX");
    DS_AuditAstTax lin = null;
    for (int i=0; i< itemTaxesCodes.size(); i++)
    {
      lin = (DS_AuditAstTax) sds_tax.at(i+1);
      addFacetNumericPositive(itemTaxesAmt.get(i), lin.de("AMT"), "NMU" );
      addFacetText( itemTaxesCodes.get(i), lin.de("COD"), "UN3" );
      addFacetText( itemTaxesDesc.get(i), lin.de("DSC"), "X35" );
    }
    // All four totals come from the TOT TAX AMT subset. The two amounts use numeric positive
    // facets, while the situation and its amount are bound as text.
    addFacetNumericPositive(Fld_TotItm, doc.ds("TOT").ds("TAX").ds("AMT").de("ITM"), "NMU" );
    addFacetNumericPositive(Fld_TotAss, doc.ds("TOT").ds("TAX").ds("AMT").de("ASS"), "NMU" );
    addFacetText(Fld_SitPay, doc.ds("TOT").ds("TAX").ds("AMT").de("SIT"), "X25" );
    addFacetText(Fld_SitAmt, doc.ds("TOT").ds("TAX").ds("AMT").de("TBP"), "X25" );
  }
  
  
  /**
   * Disables all screen fields; the page is read-only.
   */
  public void initRules()

  {
    Fld_IdeYea.setEnabled(false);
    Fld_IdeSer.setEnabled(false);
    Fld_IdeNbr.setEnabled(false);
    Fdt_IdeDat.setEnabled(false);
    fld_WrkPerSta.setEnabled(false);
    
    fld_CmpCod.setEnabled(false);
    fld_CmpNam.setEnabled(false);
    fld_CmpAdd.setEnabled(false);
    fld_CmpTel.setEnabled(false);
    fld_CmpEml.setEnabled(false);
    
    fld_AdtTypCod.setEnabled(false);
    fld_AdtTypDsc.setEnabled(false);
    fld_AdtUntCod.setEnabled(false);
    fld_AdtUntNam.setEnabled(false);
    
    // Uses the same vector size as the layout and binding loops, so every tax row that was built
    // is also disabled.
    for ( int i = 0; i< itemTaxesCodes.size(); i++ )
    {
      itemTaxesCodes.get(i).setEnabled(false);
      itemTaxesDesc.get(i).setEnabled(false);
      itemTaxesAmt.get(i).setEnabled(false);
    }
    
    Fld_TotItm.setEnabled(false);
    Fld_TotAss.setEnabled(false);
    Fld_SitPay.setEnabled(false);
    Fld_SitAmt.setEnabled(false);
  }
  
  
  public void intermediateReinit()
  {
    // Refreshes only the translated texts; fields and facets are left as they are.
    initVisualControlsI18n();  
  }
  
  /**
   * Removes all facets.
   */
  @Override
  public void removeAllFacets()
  {
    // Only delegates to the superclass; initTaxArray calls it to clear the bindings before the
    // page is reinitialised.
    super.removeAllFacets();
  }
  
  
  /**
   * Replaces each vector with a new one and draws three fresh fields per row from the pool,
   * keeping the three lengths equal. With the default count of 14, each vector ends up holding 14
   * fields at indexes 0 to 13.
   */
  private void initTaxArrays()
  {
    this.itemTaxesCodes = new Vector<ElfField>();
    this.itemTaxesAmt = new Vector<ElfField>();
    this.itemTaxesDesc  = new Vector<ElfField>();
    
    for ( int i = 0; i < this.itemTaxesCount; i++)
    {
      this.itemTaxesCodes.add(i,elfFieldPool.getElfField());
      this.itemTaxesDesc.add(i,elfFieldPool.getElfField());
      this.itemTaxesAmt.add(i,elfFieldPool.getElfField());
    }  
  }
  
  /**
   * Resets the count to 14 and clears all facets before reinit runs. The space index is rebuilt
   * both before and after reinit, and the page is repainted last.
   */
  public void initTaxArray()
  {
    setItemTaxesCount(14);  // number of taxes in dt
    removeAllFacets();
    getSpaceIndex().rebuilt(this);
    reinit(); 
    getSpaceIndex().rebuilt(this);
    repaint();
  }
  
  private static String lng( String property )
  {
    // Looks up the text for property under the un.asypca message namespace. Every label and
    // caption on this page goes through it.
    return IntlObj.createMessage("un.asypca", property);
  }
  
  
}
