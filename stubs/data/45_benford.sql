-- Stand-in server data: the targeted variables of the statistical (Benford) analysis and more
-- declarations to analyse (ids 100-111, C001 even ids and C002 odd ids, five items each).
-- C0 the code, C1 its name, C2 the DECL_ITEM column it reads
insert into CODE_TAB(TAB, C0, C1, C2) values
('BEN_VARIABLE', 'INV', 'Invoice value', 'INV_FCX'), ('BEN_VARIABLE', 'EFR', 'External freight', 'EFR_FCX'),
('BEN_VARIABLE', 'INS', 'Insurance', 'INS_FCX'), ('BEN_VARIABLE', 'GRS', 'Gross weight', 'GRS'),
('BEN_VARIABLE', 'NET', 'Net weight', 'NET');

insert into DECLARATION
select X, 'CUO1', '2026', 'C', cast(3000 + X as varchar), dateadd(DAY, 3 * (X - 100), date '2026-01-05'),
  case when mod(X, 2) = 0 then 'C001' else 'C002' end, 'IM', '4', 'D100',
  'L', cast(700 + X as varchar), dateadd(DAY, 3 * (X - 100) + 1, date '2026-01-05'),
  'R', cast(9300 + X as varchar), dateadd(DAY, 3 * (X - 100) + 2, date '2026-01-05')
from system_range(100, 111);

-- amounts spread over several orders of magnitude (fractional parts of X times an irrational number)
insert into DECL_ITEM
select 100 + (X - 1) / 5, mod(X - 1, 5) + 1, t.HS1, t.HS2, 'CN', t.DSC, 1 + mod(7 * X, 40), 'CT',
  round(power(10, 1 + 3 * (X * 0.7548776662 - floor(X * 0.7548776662))), 2), round(0.9 * power(10, 1 + 3 * (X * 0.7548776662 - floor(X * 0.7548776662))), 2),
  '4000', '000', '100', 'USD', round(power(10, 2 + 3 * (X * 0.6180339887 - floor(X * 0.6180339887))), 2),
  round(power(10, 1 + 2 * (X * 0.4142135624 - floor(X * 0.4142135624))), 2), 0, round(power(10, 3 * (X * 0.6180339887 - floor(X * 0.6180339887))), 2), 0, 0
from system_range(1, 60) join TARIFF t on t.HS1 = case mod(X, 5) when 0 then '84713000' when 1 then '61091000'
  when 2 then '22030000' when 3 then '87032300' else '85171300' end;

insert into DECL_TAX
select i.DECL_ID, i.NBR, row_number() over (partition by i.DECL_ID, i.NBR order by t.COD), t.COD, (i.INV_FCX + i.EFR_FCX + i.IFR_FCX + i.INS_FCX + i.OTC_FCX - i.DED_FCX) * c.RATE, t.RAT,
  round((i.INV_FCX + i.EFR_FCX + i.IFR_FCX + i.INS_FCX + i.OTC_FCX - i.DED_FCX) * c.RATE * t.RAT / 100, 2), t.MOP
from DECL_ITEM i join TARIFF_TAX t on t.HS1 = i.HS1 and t.HS2 = i.HS2 join CURRENCY c on c.COD = i.CUR
where i.DECL_ID >= 100
order by i.DECL_ID, i.NBR, t.COD;
