-- Stand-in server data: stored auditor documents (D_Auditors): the lead auditor and an auditor of
-- team T01, a manager and an auditor in team T02. DOC ids come from the sequence, so later stores follow.
insert into DOC(DOC_TYPE, STATUS) values ('un.asypca.auditors.D_Auditors', 'Active');
insert into DOC_FIELD(DOC_ID, SEQ, PATH, KIND, VAL) select d.ID, v.SEQ, v.PATH, v.KIND, v.VAL
from (select max(ID) ID from DOC) d, (values (0, 'COD', 'S', 'cnkosi'), (1, 'NAM', 'S', 'Chipo Nkosi'), (2, 'TMC', 'S', 'T01'),
  (3, 'LOC', 'S', 'CUHQ'), (4, 'EML', 'S', 'chipo.nkosi@customs.example'), (5, 'TEL', 'S', '0211000003'),
  (6, 'STA', 'S', 'Active'), (7, 'WRN', 'B', 'true'), (8, 'SUP', 'B', 'false'), (9, 'CHF', 'B', 'true')) v(SEQ, PATH, KIND, VAL);

insert into DOC(DOC_TYPE, STATUS) values ('un.asypca.auditors.D_Auditors', 'Active');
insert into DOC_FIELD(DOC_ID, SEQ, PATH, KIND, VAL) select d.ID, v.SEQ, v.PATH, v.KIND, v.VAL
from (select max(ID) ID from DOC) d, (values (0, 'COD', 'S', 'dokoro'), (1, 'NAM', 'S', 'David Okoro'), (2, 'TMC', 'S', 'T01'),
  (3, 'LOC', 'S', 'CUPT'), (4, 'EML', 'S', 'david.okoro@customs.example'), (5, 'TEL', 'S', '0211000004'),
  (6, 'STA', 'S', 'Active'), (7, 'WRN', 'B', 'false'), (8, 'SUP', 'B', 'false'), (9, 'CHF', 'B', 'false')) v(SEQ, PATH, KIND, VAL);

insert into DOC(DOC_TYPE, STATUS) values ('un.asypca.auditors.D_Auditors', 'Active');
insert into DOC_FIELD(DOC_ID, SEQ, PATH, KIND, VAL) select d.ID, v.SEQ, v.PATH, v.KIND, v.VAL
from (select max(ID) ID from DOC) d, (values (0, 'COD', 'S', 'bmensah'), (1, 'NAM', 'S', 'Bruno Mensah'), (2, 'TMC', 'S', 'T02'),
  (3, 'LOC', 'S', 'CUHQ'), (4, 'EML', 'S', 'bruno.mensah@customs.example'), (5, 'TEL', 'S', '0211000002'),
  (6, 'STA', 'S', 'Active'), (7, 'WRN', 'B', 'true'), (8, 'SUP', 'B', 'true'), (9, 'CHF', 'B', 'false')) v(SEQ, PATH, KIND, VAL);

insert into DOC(DOC_TYPE, STATUS) values ('un.asypca.auditors.D_Auditors', 'Active');
insert into DOC_FIELD(DOC_ID, SEQ, PATH, KIND, VAL) select d.ID, v.SEQ, v.PATH, v.KIND, v.VAL
from (select max(ID) ID from DOC) d, (values (0, 'COD', 'S', 'esowah'), (1, 'NAM', 'S', 'Efua Sowah'), (2, 'TMC', 'S', 'T02'),
  (3, 'LOC', 'S', 'CUAP'), (4, 'EML', 'S', 'efua.sowah@customs.example'), (5, 'TEL', 'S', '0211000005'),
  (6, 'STA', 'S', 'Active'), (7, 'WRN', 'B', 'false'), (8, 'SUP', 'B', 'false'), (9, 'CHF', 'B', 'false')) v(SEQ, PATH, KIND, VAL);
