-- Stand-in server data: reference data shared by the documents (users, teams, customs units,
-- code tables, companies, declarants, currencies, tariff, declarations with items and taxes).
insert into USERS values
(1, 'akoffi', 'Aya Koffi', 'aya.koffi@customs.example', false),
(2, 'bmensah', 'Bruno Mensah', 'bruno.mensah@customs.example', true),
(3, 'cnkosi', 'Chipo Nkosi', 'chipo.nkosi@customs.example', false),
(4, 'dokoro', 'David Okoro', 'david.okoro@customs.example', false),
(5, 'esowah', 'Efua Sowah', 'efua.sowah@customs.example', false);

create table TEAM(COD varchar(17) primary key, DSC varchar(35));
insert into TEAM values ('T01', 'Team North'), ('T02', 'Team South'), ('T03', 'Team Port');

create table CUSTOMS_UNIT(ID int primary key, COD varchar(10), DSC varchar(50));
insert into CUSTOMS_UNIT values (1, 'CUHQ', 'Headquarters'), (2, 'CUPT', 'Port office'), (3, 'CUAP', 'Airport office');

-- code tables: C0 the code; names in C3 and C4 (UN_ tables), or C1 (the others)
insert into CODE_TAB(TAB, C0, C1) values
('AUDIT_TYPE', 'PIV', 'Post-import verification'), ('AUDIT_TYPE', 'DSK', 'Desk audit'),
('AUDIT_TYPE', 'FLD', 'Field audit'), ('AUDIT_TYPE', 'ISS', 'Issue-based audit'),
('UNIT_REFERENCE', 'U001', 'PCA unit'), ('UNIT_REFERENCE', 'U002', 'Valuation unit'), ('UNIT_REFERENCE', 'U003', 'Risk management unit'),
('AUDIT_CATEGORY', 'C1', 'Valuation'), ('AUDIT_CATEGORY', 'C2', 'Classification'), ('AUDIT_CATEGORY', 'C3', 'Origin');
insert into CODE_TAB(TAB, C0, C1, C2, C3, C4) values
('UN_CUO_TAB', 'CUO1', null, null, 'Main port', 'Main port'),
('UN_CUO_TAB', 'CUO2', null, null, 'International airport', 'International airport'),
('UN_CUO_TAB', 'CUO3', null, null, 'Northern border', 'Northern border'),
('UN_PKG_TAB', 'CT', 'Carton', null, 'Carton', 'Carton'),
('UN_PKG_TAB', 'PK', 'Package', null, 'Package', 'Package'),
('UN_PKG_TAB', 'UN', 'Unit', null, 'Unit', 'Unit'),
('UN_CTY_TAB', 'CN', 'China', null, 'China', 'China'),
('UN_CTY_TAB', 'DE', 'Germany', null, 'Germany', 'Germany'),
('UN_CTY_TAB', 'US', 'United States', null, 'United States', 'United States'),
('UN_CTY_TAB', 'ZA', 'South Africa', null, 'South Africa', 'South Africa'),
('UN_PRF_TAB', '100', 'General tariff', null, 'General tariff', 'General tariff'),
('UN_PRF_TAB', '200', 'Regional preference', null, 'Regional preference', 'Regional preference'),
('UN_CP4_TAB', '4000', '4', null, 'Home use', 'Home use'),
('UN_CP4_TAB', '4071', '4', null, 'Home use after warehouse', 'Home use after warehouse'),
('UN_CP4_TAB', '7100', '7', null, 'Warehousing', 'Warehousing'),
('UN_CP4_CP3', '4000', '000', null, 'No national procedure', 'No national procedure'),
('UN_CP4_CP3', '4000', 'C01', null, 'Diplomatic relief', 'Diplomatic relief'),
('UN_CP4_CP3', '4071', '000', null, 'No national procedure', 'No national procedure'),
('UN_CP4_CP3', '7100', '000', null, 'No national procedure', 'No national procedure'),
('UN_UOM_TAB', 'KG', 'Kilogram', null, 'Kilogram', 'Kilogram'),
('UN_UOM_TAB', 'U', 'Units', null, 'Units', 'Units'),
('UN_UOM_TAB', 'L', 'Litre', null, 'Litre', 'Litre'),
('UN_CUR_TAB', 'USD', 'US dollar', null, 'US dollar', 'US dollar'),
('UN_CUR_TAB', 'EUR', 'Euro', null, 'Euro', 'Euro'),
('UN_CUR_TAB', 'GBP', 'Pound sterling', null, 'Pound sterling', 'Pound sterling');

create table COMPANY(COD varchar(17) primary key, NAM varchar(75), ADDR varchar(70), TEL varchar(15), EML varchar(35),
  ACTIVE boolean, VALID_FROM date, VALID_TO date);
insert into COMPANY values
('C001', 'Atlas Trading Ltd', '12 Harbour Road, Port City', '0211234567', 'info@atlas.example', true, '2010-01-01', null),
('C002', 'Baobab Imports', '4 Market Street, Capital', '0217654321', 'contact@baobab.example', true, '2012-06-01', null),
('C003', 'Coral Logistics', 'Airport Zone B, Capital', '0219876543', 'ops@coral.example', true, '2015-03-15', null),
('C009', 'Delta Suspended Co', '9 Old Dock, Port City', '0211112222', 'delta@example.com', false, '2008-01-01', null);

create table DECLARANT(COD varchar(17) primary key, NAM varchar(75), ACTIVE boolean, REPRESENTED boolean, LIC varchar(15),
  VALID_FROM date, VALID_TO date);
insert into DECLARANT values
('D100', 'Swift Brokers', true, true, 'LIC-0451', '2005-01-01', null),
('D200', 'Own Account Importer', true, false, null, '2005-01-01', null),
('D900', 'Barred Broker', false, true, 'LIC-0099', '2005-01-01', null);

-- exchange rates to the national currency
create table CURRENCY(COD varchar(3) primary key, RATE decimal(12, 4));
insert into CURRENCY values ('USD', 600), ('EUR', 655.957), ('GBP', 760);

-- tariff: HS code (8 + 2 digits) and its taxes; RAT in percent of the customs value (MOP 1 paid,
-- 0 not to be paid)
create table TARIFF(HS1 varchar(8), HS2 varchar(3), DSC varchar(80), primary key (HS1, HS2));
create table TARIFF_TAX(HS1 varchar(8), HS2 varchar(3), COD varchar(3), RAT decimal(8, 2), MOP varchar(1));
insert into TARIFF values
('84713000', '00', 'Portable computers'),
('61091000', '00', 'T-shirts of cotton'),
('22030000', '10', 'Beer made from malt'),
('87032300', '00', 'Motor cars 1500-3000 cc'),
('85171300', '00', 'Smartphones');
insert into TARIFF_TAX values
('84713000', '00', 'CD', 5, '1'), ('84713000', '00', 'VAT', 18, '1'),
('61091000', '00', 'CD', 20, '1'), ('61091000', '00', 'VAT', 18, '1'),
('22030000', '10', 'CD', 35, '1'), ('22030000', '10', 'EXC', 15, '1'), ('22030000', '10', 'VAT', 18, '1'),
('87032300', '00', 'CD', 25, '1'), ('87032300', '00', 'VAT', 18, '1'), ('87032300', '00', 'STX', 2, '0'),
('85171300', '00', 'CD', 10, '1'), ('85171300', '00', 'VAT', 18, '1');

-- declarations (SAD) and their items; the declared taxes follow from the declared HS code
create table DECLARATION(ID int primary key, CUO varchar(5), YEA varchar(4), SER varchar(1), NBR varchar(11), DAT date,
  CONSIGNEE varchar(17), TYP_SAD varchar(2), TYP_PRC varchar(1), DEC_COD varchar(17),
  AST_SER varchar(1), AST_NBR varchar(11), AST_DAT date, RCP_SER varchar(1), RCP_NBR varchar(11), RCP_DAT date);
insert into DECLARATION values
(1, 'CUO1', '2026', 'C', '1001', '2026-03-15', 'C001', 'IM', '4', 'D100', 'L', '501', '2026-03-16', 'R', '9001', '2026-03-17'),
(2, 'CUO1', '2026', 'C', '1002', '2026-04-02', 'C001', 'IM', '4', 'D200', 'L', '502', '2026-04-03', 'R', '9002', '2026-04-03'),
(3, 'CUO2', '2026', 'C', '2001', '2026-05-10', 'C002', 'IM', '4', 'D100', 'L', '611', '2026-05-11', 'R', '9101', '2026-05-12'),
(4, 'CUO2', '2026', 'C', '2002', '2026-06-11', 'C003', 'IM', '4', 'D100', 'L', '612', '2026-06-12', 'R', '9102', '2026-06-13'),
(5, 'CUO1', '2026', 'C', '1003', '2026-07-20', 'C002', 'IM', '4', 'D200', 'L', '503', '2026-07-21', 'R', '9003', '2026-07-22');

create table DECL_ITEM(DECL_ID int, NBR int, HS1 varchar(8), HS2 varchar(3), ORG varchar(2), DSC varchar(100),
  PCK_NBR int, PCK_TYP varchar(2), GRS decimal(12, 2), NET decimal(12, 2), CPC_EXT varchar(4), CPC_NAT varchar(3), PRF varchar(3),
  CUR varchar(3), INV_FCX decimal(14, 2), EFR_FCX decimal(14, 2), IFR_FCX decimal(14, 2), INS_FCX decimal(14, 2),
  OTC_FCX decimal(14, 2), DED_FCX decimal(14, 2), primary key (DECL_ID, NBR));
insert into DECL_ITEM values
(1, 1, '84713000', '00', 'CN', 'Laptop computers', 20, 'CT', 110, 95, '4000', '000', '100', 'USD', 12000, 800, 0, 120, 0, 0),
(1, 2, '61091000', '00', 'CN', 'Cotton T-shirts', 50, 'CT', 600, 560, '4000', '000', '100', 'USD', 3500, 300, 0, 40, 0, 0),
(1, 3, '85171300', '00', 'CN', 'Smartphones', 10, 'CT', 45, 40, '4000', '000', '100', 'USD', 9000, 200, 0, 90, 0, 0),
(2, 1, '22030000', '10', 'DE', 'Lager beer in cans', 400, 'CT', 9800, 9200, '4000', '000', '100', 'EUR', 7400, 900, 0, 75, 0, 0),
(2, 2, '84713000', '00', 'US', 'Notebook computers', 5, 'CT', 30, 26, '4000', '000', '100', 'USD', 4800, 150, 0, 48, 0, 0),
(3, 1, '87032300', '00', 'DE', 'Used passenger car', 1, 'UN', 1450, 1400, '4000', '000', '100', 'EUR', 8500, 1200, 0, 90, 0, 0),
(3, 2, '61091000', '00', 'ZA', 'Printed T-shirts', 30, 'PK', 300, 280, '4000', '000', '200', 'USD', 2100, 150, 0, 20, 0, 0),
(4, 1, '85171300', '00', 'CN', 'Mobile phones', 25, 'CT', 110, 100, '4000', '000', '100', 'USD', 15500, 400, 0, 150, 0, 0),
(4, 2, '84713000', '00', 'CN', 'Tablets', 12, 'CT', 40, 36, '4000', '000', '100', 'USD', 5200, 180, 0, 52, 0, 0),
(5, 1, '61091000', '00', 'CN', 'Sports shirts', 80, 'CT', 900, 860, '4000', '000', '100', 'USD', 6100, 500, 0, 60, 0, 0);

create table DECL_TAX(DECL_ID int, ITM_NBR int, LIN int, COD varchar(3), BSE decimal(16, 2), RAT decimal(8, 2), AMT decimal(16, 2), MOP varchar(1));
insert into DECL_TAX
select i.DECL_ID, i.NBR, row_number() over (partition by i.DECL_ID, i.NBR order by t.COD), t.COD, (i.INV_FCX + i.EFR_FCX + i.IFR_FCX + i.INS_FCX + i.OTC_FCX - i.DED_FCX) * c.RATE, t.RAT,
  round((i.INV_FCX + i.EFR_FCX + i.IFR_FCX + i.INS_FCX + i.OTC_FCX - i.DED_FCX) * c.RATE * t.RAT / 100, 2), t.MOP
from DECL_ITEM i join TARIFF_TAX t on t.HS1 = i.HS1 and t.HS2 = i.HS2 join CURRENCY c on c.COD = i.CUR
order by i.DECL_ID, i.NBR, t.COD;
