-- Stand-in server data: the audit procedures of the working paper's action sheet (the action each
-- prescribes; none for a free one), and a stored approved annual plan whose line for company C001
-- holds the desk-review rows of its declarations (DR_AUTO_DATA): rows of akoffi, visible rows of
-- cnkosi, rows of the manager bmensah and hidden rows of dokoro.
create table AUDIT_PROCEDURE(COD varchar(10) primary key, ACT varchar(400));
insert into AUDIT_PROCEDURE values
('PR01', 'Request the commercial invoices, contracts and proofs of payment of the audited declarations'),
('PR02', 'Check the tariff classification of the goods against their technical descriptions'),
('PR03', 'Compare the declared values with the purchases booked in the company accounts'),
('PR09', null);

insert into DOC(DOC_TYPE, STATUS) values ('un.asypca.annualplan.D_AnnualPlan', 'Approved');
insert into DOC_FIELD(DOC_ID, SEQ, PATH, KIND, VAL) select d.ID, v.* from (select max(ID) ID from DOC) d, (values
(0, 'IDE.REF', 'S', 'Importers plan 2027'), (1, 'PLA.DAT.BEG', 'D', '01/01/2027'), (2, 'PLA.DAT.END', 'D', '31/12/2027'),
(3, 'ITM.1.normal.CMP.COD', 'S', 'C001'), (4, 'ITM.1.normal.CMP.NAM', 'S', 'Atlas Trading Ltd'),
(5, 'ITM.1.normal.TMC.COD', 'S', 'T01'), (6, 'ITM.1.normal.TMC.DSC', 'S', 'Team North'), (7, 'ITM.1.normal.TYP', 'S', 'DSK'),
(8, 'ITM.1.normal.UNT', 'S', 'U001'), (9, 'ITM.1.normal.PLA.DAT.BEG', 'D', '04/01/2027'),
(10, 'ITM.1.normal.PLA.DAT.END', 'D', '25/01/2027'), (11, 'ITM.1.normal.PLA.DAT.WKS', 'I', '3'), (12, 'ITM.1.normal.APV', 'S', '1'),
(13, 'ITM.1.normal.DR_AUTO_DATA', 'S', '2026---CUO1---C---1001---15/03/2026---1///2---false---akoffi!!!'
	|| '2026---CUO1---C---1002---02/04/2026---1---true---cnkosi!!!2026---CUO1---C---1001---15/03/2026---3---false---bmensah!!!'
	|| '2026---CUO1---C---1002---02/04/2026---2---false---dokoro')) v;
