-- Stand-in server data: the desk-review lists (declaration items selected for audit) that the
-- annual plan imports, and a stored approved annual plan.
create table DR_LIST(ID int primary key, NAM varchar(35), USR varchar(32), DAT date, VISIBLE boolean);
create table DR_LINE(LIST_ID int, DECL_ID int, ITM_NBR int, primary key (LIST_ID, DECL_ID, ITM_NBR));
insert into DR_LIST values (1, 'DR-2026-01', 'cnkosi', '2026-08-03', true), (2, 'DR-2026-02', 'dokoro', '2026-09-14', false);
insert into DR_LINE values (1, 1, 1), (1, 1, 2), (1, 1, 3), (1, 2, 1), (1, 2, 2), (1, 3, 1), (1, 3, 2),
(2, 4, 1), (2, 4, 2), (2, 5, 1);

-- an approved plan, every line approved; its registration is the first of 2026
insert into REG_COUNTER values ('un.asypca.annualplan.D_AnnualPlan', '2026', 1);
insert into DOC(DOC_TYPE, STATUS) values ('un.asypca.annualplan.D_AnnualPlan', 'Approved');
insert into DOC_FIELD(DOC_ID, SEQ, PATH, KIND, VAL) select d.ID, v.* from (select max(ID) ID from DOC) d, (values
(0, 'IDE.YEA', 'S', '2026'), (1, 'IDE.SER', 'S', 'P'), (2, 'IDE.NBR', 'S', '1'), (3, 'IDE.DAT', 'D', '05/10/2026'),
(4, 'IDE.REF', 'S', 'Port and border plan 2027'), (5, 'PLA.DAT.BEG', 'D', '01/01/2027'), (6, 'PLA.DAT.END', 'D', '31/12/2027'),
(7, 'ITM.1.normal.CMP.COD', 'S', 'C003'), (8, 'ITM.1.normal.CMP.NAM', 'S', 'Coral Logistics'),
(9, 'ITM.1.normal.TMC.COD', 'S', 'T03'), (10, 'ITM.1.normal.TMC.DSC', 'S', 'Team Port'), (11, 'ITM.1.normal.TYP', 'S', 'PIV'),
(12, 'ITM.1.normal.UNT', 'S', 'U001'), (13, 'ITM.1.normal.PLA.DAT.BEG', 'D', '01/02/2027'),
(14, 'ITM.1.normal.PLA.DAT.END', 'D', '26/02/2027'), (15, 'ITM.1.normal.PLA.DAT.WKS', 'I', '3'), (16, 'ITM.1.normal.APV', 'S', '1'),
(17, 'ITM.1.normal.DR_AUTO_DATA', 'S', '2026---CUO2---C---2002---11/06/2026---1///2---false---dokoro'),
(18, 'ITM.2.normal.CMP.COD', 'S', 'C009'), (19, 'ITM.2.normal.CMP.NAM', 'S', 'Delta Suspended Co'),
(20, 'ITM.2.normal.TMC.COD', 'S', 'T02'), (21, 'ITM.2.normal.TMC.DSC', 'S', 'Team South'), (22, 'ITM.2.normal.TYP', 'S', 'FLD'),
(23, 'ITM.2.normal.UNT', 'S', 'U002'), (24, 'ITM.2.normal.PLA.DAT.BEG', 'D', '01/03/2027'),
(25, 'ITM.2.normal.PLA.DAT.END', 'D', '29/03/2027'), (26, 'ITM.2.normal.PLA.DAT.WKS', 'I', '4'), (27, 'ITM.2.normal.APV', 'S', '1')) v;
