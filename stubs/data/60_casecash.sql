-- Stand-in server data: audit case files, stored documents that cash receipts pay.
-- 2025 C 1 assessed, 2025 C 2 objection raised, 2025 C 3 already paid, 2025 C 4 refund due,
-- 2025 C 5 open (not yet assessed).
insert into DOC(DOC_TYPE, STATUS) values ('un.asypca.casefile.D_Case', 'Assessed');
insert into DOC_FIELD(DOC_ID, SEQ, PATH, KIND, VAL) select d.ID, v.* from (select max(ID) ID from DOC) d, (values
(0, 'IDE.YEA', 'S', '2025'), (1, 'IDE.SER', 'S', 'C'), (2, 'IDE.NBR', 'S', '1'), (3, 'CMP.COD', 'S', 'C001'),
(4, 'CMP.NAM', 'S', 'Atlas Trading Ltd'), (5, 'ADT.STA', 'S', 'Assessed'), (6, 'FIN.AMT.BAL', 'N', '12500.00'),
(7, 'IDE.REF', 'S', 'PCA/2025/001 Atlas valuation'), (8, 'IDE.DAT', 'D', '15/09/2025'),
(9, 'CMP.ADD', 'S', '12 Harbour Road, Port City'), (10, 'CMP.TEL', 'S', '0211234567'), (11, 'CMP.EML', 'S', 'info@atlas.example'),
(12, 'ADT.TYP.COD', 'S', 'PIV'), (13, 'ADT.TYP.DSC', 'S', 'Post-import verification'), (14, 'ADT.UNT.COD', 'S', 'U001'),
(15, 'ADT.UNT.NAM', 'S', 'PCA unit'), (16, 'PLA.MGT.APV.DAT', 'D', '20/01/2025'), (17, 'FIN.AMT.TBP', 'N', '12500.00')
) v(SEQ, PATH, KIND, VAL);

insert into DOC(DOC_TYPE, STATUS) values ('un.asypca.casefile.D_Case', 'Assessed');
insert into DOC_FIELD(DOC_ID, SEQ, PATH, KIND, VAL) select d.ID, v.* from (select max(ID) ID from DOC) d, (values
(0, 'IDE.YEA', 'S', '2025'), (1, 'IDE.SER', 'S', 'C'), (2, 'IDE.NBR', 'S', '2'), (3, 'CMP.COD', 'S', 'C002'),
(4, 'CMP.NAM', 'S', 'Baobab Imports'), (5, 'ADT.STA', 'S', 'Objection raised'), (6, 'FIN.AMT.BAL', 'N', '4800.00'),
(7, 'IDE.REF', 'S', 'PCA/2025/002 Baobab classification'), (8, 'IDE.DAT', 'D', '02/10/2025'),
(9, 'CMP.ADD', 'S', '4 Market Street, Capital'), (10, 'CMP.TEL', 'S', '0217654321'), (11, 'CMP.EML', 'S', 'contact@baobab.example'),
(12, 'ADT.TYP.COD', 'S', 'DSK'), (13, 'ADT.TYP.DSC', 'S', 'Desk audit'), (14, 'ADT.UNT.COD', 'S', 'U002'),
(15, 'ADT.UNT.NAM', 'S', 'Valuation unit'), (16, 'PLA.MGT.APV.DAT', 'D', '20/01/2025'), (17, 'FIN.AMT.TBP', 'N', '4800.00')
) v(SEQ, PATH, KIND, VAL);

insert into DOC(DOC_TYPE, STATUS) values ('un.asypca.casefile.D_Case', 'Assessed');
insert into DOC_FIELD(DOC_ID, SEQ, PATH, KIND, VAL) select d.ID, v.* from (select max(ID) ID from DOC) d, (values
(0, 'IDE.YEA', 'S', '2025'), (1, 'IDE.SER', 'S', 'C'), (2, 'IDE.NBR', 'S', '3'), (3, 'CMP.COD', 'S', 'C003'),
(4, 'CMP.NAM', 'S', 'Coral Logistics'), (5, 'ADT.STA', 'S', 'Assessed'), (6, 'FIN.AMT.BAL', 'N', '0.00'),
(7, 'IDE.REF', 'S', 'PCA/2025/003 Coral origin'), (8, 'IDE.DAT', 'D', '20/10/2025'),
(9, 'CMP.ADD', 'S', 'Airport Zone B, Capital'), (10, 'CMP.TEL', 'S', '0219876543'), (11, 'CMP.EML', 'S', 'ops@coral.example'),
(12, 'ADT.TYP.COD', 'S', 'FLD'), (13, 'ADT.TYP.DSC', 'S', 'Field audit'), (14, 'ADT.UNT.COD', 'S', 'U001'),
(15, 'ADT.UNT.NAM', 'S', 'PCA unit'), (16, 'PLA.MGT.APV.DAT', 'D', '20/01/2025'), (17, 'FIN.AMT.TBP', 'N', '2300.00'),
(18, 'IDE.RCP.SER', 'S', 'R')
) v(SEQ, PATH, KIND, VAL);

insert into DOC(DOC_TYPE, STATUS) values ('un.asypca.casefile.D_Case', 'Assessed');
insert into DOC_FIELD(DOC_ID, SEQ, PATH, KIND, VAL) select d.ID, v.* from (select max(ID) ID from DOC) d, (values
(0, 'IDE.YEA', 'S', '2025'), (1, 'IDE.SER', 'S', 'C'), (2, 'IDE.NBR', 'S', '4'), (3, 'CMP.COD', 'S', 'C001'),
(4, 'CMP.NAM', 'S', 'Atlas Trading Ltd'), (5, 'ADT.STA', 'S', 'Assessed'), (6, 'FIN.AMT.BAL', 'N', '-1750.00'),
(7, 'IDE.REF', 'S', 'PCA/2025/004 Atlas refund'), (8, 'IDE.DAT', 'D', '05/11/2025'),
(9, 'CMP.ADD', 'S', '12 Harbour Road, Port City'), (10, 'CMP.TEL', 'S', '0211234567'), (11, 'CMP.EML', 'S', 'info@atlas.example'),
(12, 'ADT.TYP.COD', 'S', 'ISS'), (13, 'ADT.TYP.DSC', 'S', 'Issue-based audit'), (14, 'ADT.UNT.COD', 'S', 'U003'),
(15, 'ADT.UNT.NAM', 'S', 'Risk management unit'), (16, 'PLA.MGT.APV.DAT', 'D', '20/01/2025'), (17, 'FIN.AMT.TBP', 'N', '-1750.00')
) v(SEQ, PATH, KIND, VAL);

insert into DOC(DOC_TYPE, STATUS) values ('un.asypca.casefile.D_Case', 'Open');
insert into DOC_FIELD(DOC_ID, SEQ, PATH, KIND, VAL) select d.ID, v.* from (select max(ID) ID from DOC) d, (values
(0, 'IDE.YEA', 'S', '2025'), (1, 'IDE.SER', 'S', 'C'), (2, 'IDE.NBR', 'S', '5'), (3, 'CMP.COD', 'S', 'C002'),
(4, 'CMP.NAM', 'S', 'Baobab Imports'), (5, 'ADT.STA', 'S', 'Open'), (6, 'FIN.AMT.BAL', 'N', '3100.00'),
(7, 'IDE.REF', 'S', 'PCA/2025/005 Baobab origin'), (8, 'IDE.DAT', 'D', '10/11/2025'),
(9, 'CMP.ADD', 'S', '4 Market Street, Capital'), (10, 'CMP.TEL', 'S', '0217654321'), (11, 'CMP.EML', 'S', 'contact@baobab.example'),
(12, 'ADT.TYP.COD', 'S', 'FLD'), (13, 'ADT.TYP.DSC', 'S', 'Field audit'), (14, 'ADT.UNT.COD', 'S', 'U002'),
(15, 'ADT.UNT.NAM', 'S', 'Valuation unit'), (16, 'PLA.MGT.APV.DAT', 'D', '20/01/2025'), (17, 'FIN.AMT.TBP', 'N', '3100.00')
) v(SEQ, PATH, KIND, VAL);
