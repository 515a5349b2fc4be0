package edu.bu.pas.pokemon.core;

import edu.bu.pas.pokemon.core.callbacks.DoDamageCallback;
import edu.bu.pas.pokemon.core.callbacks.MultiCallbackCallback;
import edu.bu.pas.pokemon.core.callbacks.ResetLastDamageDealtCallback;
import edu.bu.pas.pokemon.core.enums.Flag;
import edu.bu.pas.pokemon.core.enums.NonVolatileStatus;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.core.enums.Type;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * This class represents a pokemon battle between two {@link Team}'s (i.e.
 * two sets of Pokemon).
 *
 * There are many ways to instantiate a {@link Battle}:
 * 1. Battle(team1, team2): a battle with a new, unseeded RNG
 * 2. Battle(team1, team2, rng): a battle with a specific RNG
 * 3. Battle(previous battle view) : you can build debug battles based on previous battle views
 */
public class Battle
{

    public static final int MAX_TEAMSIZE = 6;

	/**
	 * A snapshot of the current state of the {@link Battle}, built from the
	 * views of both {@link Team}'s. It does not expose any "setter" methods.
	 */
	public static class BattleView
	{

		private final Team.TeamView[] teamViews;
		private int turnNumber;
		private final Random random;

		public BattleView(Battle battle)
		{
			this.teamViews = new Team.TeamView[]{battle.getTeam1().getView(), battle.getTeam2().getView()};
			this.turnNumber = battle.getTurnNumber();
			this.random = battle.getRandom();
		}

		private Team.TeamView[] getTeamViews()
		{
			return this.teamViews;
		}

		public final Random getRandom()
		{
			return this.random;
		}

		public final Team.TeamView getTeam1View()
		{
			return this.teamViews[0];
		}

		public final Team.TeamView getTeam2View()
		{
			return this.teamViews[1];
		}
		
		public final Team.TeamView getTeamView(int teamIdx)
		{
			return this.getTeamViews()[teamIdx];
		}
		
		public boolean isOver()
		{
			// if all of one teams pokemon are dead, then the battle is over

			// ensure you perform null checks.... some team slots may not be used
			boolean over = false;
			// Slots may be null, so only non-null pokemon are counted; a team with no non-null,
			// non-fainted pokemon ends the battle.
			for (Team.TeamView teamView : this.getTeamViews())
			{
				boolean hasAlivePokemon = false;
				for (int i = 0; i < teamView.size(); ++i)
				{
					Pokemon.PokemonView pv = teamView.getPokemonView(i);
					if (pv != null)
					{
						hasAlivePokemon = (hasAlivePokemon) || (!pv.hasFainted());
					}
				}
				over = (over) || (!hasAlivePokemon);
			}
			return over;
		}
		
		public BattleView applyPreMoveConditions(int teamIdx)
		{
			// Works on a fresh Battle built from this view, so the view itself is left unchanged;
			// the copy reuses the same Random, so its draws advance this view's generator too.
			Battle newBattle = new Battle(this);
			newBattle.applyPreMoveConditions(teamIdx);
			return newBattle.getView();
		}
		
		// this method returns a list of battle states because a fainted active pokemon
		// can be replaced by any of its team's remaining pokemon
		public List<BattleView> applyPostTurnConditions()
		{
			/* 
			 * THIS METHOD SHOULD NOT MODIFY ANY STATE OF THE BATTLE!!!
			 */
			List<BattleView> toReturn = new LinkedList<BattleView>();

			// create a copy of myself to operate on
			Battle b = new Battle(this);
			// let that copy have its state post-turn conditions applied....
			b.applyPostTurnConditions();
			
			// retrieve that copy's version of the teams
			Team t1 = b.getTeam1();
			// Both teams come from the copy b, so the switches below never touch the original
			// battle's teams.
			Team t2 = b.getTeam2();

			Pokemon t1Pokemon = t1.getActivePokemon();
			Pokemon t2Pokemon = t2.getActivePokemon();

			// the battle may have ended from the post-turn conditions
			if (b.isOver())
			{
				// An ended battle gets exactly one outcome and no replacement is enumerated.
				toReturn.add(b.getView());
				return toReturn;
			}

			// else if both pokemon don't faint
			if (!t1Pokemon.hasFainted() && !t2Pokemon.hasFainted())
			{
				// then add the battle state after the post-turn conditions
				toReturn.add(b.getView());
				return toReturn;
			}

			// else if both pokemon have fainted
			else if (t1Pokemon.hasFainted() && t2Pokemon.hasFainted())
			{
				// enumerate every combination of non-fainted replacements
				// team1
				int teamIterationNum1 = 0;
				// Replacement combinations are enumerated with nested loops: with a alive on team
				// 1 and b alive on team 2, a*b views are added. Indices count every slot, fainted
				// or not, so they match switchActivePokemonTo positions.
				for (Pokemon t1TrialPokemon : t1.getPokemon())
				{
					// team2
					int teamIterationNum2 = 0;
					for (Pokemon t2TrialPokemon : t2.getPokemon())
					{
						// we only accept the trial's pokemon IF they are not dead
						if (!t1TrialPokemon.hasFainted() && !t2TrialPokemon.hasFainted())
						{
							// then swap these out
							t1.switchActivePokemonTo(teamIterationNum1);
							t2.switchActivePokemonTo(teamIterationNum2);
							// and add the battle to the list!
							toReturn.add(b.getView());

						}
						++teamIterationNum2;
					}
					++teamIterationNum1;
				}
			}

			// else if the player's active pokemon have fainted
			else if (t1Pokemon.hasFainted() && !t2Pokemon.hasFainted())
			{
				// enumerate every non-fainted replacement
				// team1
				int teamIterationNum1 = 0;
				// One view per alive team-1 pokemon; team 2's active pokemon stays as it is.
				for (Pokemon t1TrialPokemon : t1.getPokemon())
				{
					// we only accept the trial's pokemon IF they are not dead
					if (!t1TrialPokemon.hasFainted())
					{
						// then swap these out
						t1.switchActivePokemonTo(teamIterationNum1);
						// and add the battle to the list!
						toReturn.add(b.getView());

					}
					++teamIterationNum1;
				}
			}
			// else if the enemy's active pokemon have fainted
			else if (t2Pokemon.hasFainted() && !t1Pokemon.hasFainted())
			{
				// enumerate every non-fainted replacement
				// team2
				int teamIterationNum2 = 0;
				// One view per alive team-2 pokemon; team 1's active pokemon stays as it is.
				for (Pokemon t2TrialPokemon : t2.getPokemon())
				{
					// we only accept the trial's pokemon IF they are not dead
					if (!t2TrialPokemon.hasFainted())
					{
						// then swap these out
						t2.switchActivePokemonTo(teamIterationNum2);
						// and add the battle to the list!
						toReturn.add(b.getView());

					}
					++teamIterationNum2;
				}
			}

			// WARNING: IF THE TEAM SIZE IS VERY LARGE, THE NUMBER OF DISTINCT
			// BATTLES THAT WE CAN ADD INTO THIS LIST COULD GET VERY LARGE QUICKLY

			// return the list of battle states.
			return toReturn;
		}
	}

    private Team[] teams;
    private int turnNumber;
    private Random random;

    public Battle(Team team1, Team team2, Random random, int turnNumber)
    {
		// Index 0 is always team 1 and index 1 is always team 2; other methods reach the opponent
		// with (idx + 1) % 2.
		this.teams = new Team[]{team1, team2};
        this.turnNumber = turnNumber;
        this.random = random;

		// tell every agent which team it controls
		for (int i = 0; i < this.getTeams().length; ++i)
		{
			// Agents are told their team index at construction, so every copy built through this
			// constructor registers the index again.
			if (this.getTeams()[i].getAgent() != null)
			{
				this.getTeams()[i].getAgent().registerTeamIdx(i);
			}
		}

        team1.setBattleIdx(0);
        team2.setBattleIdx(1);
    }

    public Battle(Team team1, Team team2, Random random)
    {
        this(team1, team2, random, 0);
    }

    public Battle(Team team1, Team team2)
    {
        this(team1, team2, new Random());
    }

    public Battle(BattleView view)
    {
        // The turn number is not kept: a battle rebuilt from a view always starts at turn 0.
        this(new Team(view.getTeam1View()), new Team(view.getTeam2View()), view.getRandom());
    }

    public Battle(Battle that)
    {
        // Teams are copied but the Random is shared, so a copy and its source draw from the same
        // generator.
        this(that.getTeam1().copy(), that.getTeam2().copy(), that.getRandom(), that.getTurnNumber());
    }

    private final Team[] getTeams() { return this.teams; }
    public final Team getTeam1() { return this.getTeams()[0]; }
    public final Team getTeam2() { return this.getTeams()[1]; }
    public final Team getTeam(int teamIdx) { return this.getTeams()[teamIdx]; }

    public final int getTurnNumber() 
    { 
        return this.turnNumber; 
    }

    public final Random getRandom()
    {
        return this.random;
    }

    /////////////////// Setter Methods ////////////////////
    private void setTurnNumber(int turnNumber)
    {
        this.turnNumber = turnNumber;
    }

    public void nextTurn()
    {
        this.setTurnNumber(this.getTurnNumber() + 1);
    }


    ///////////////// Critical Match Logic //////////////////
    public BattleView getView()
    {
        return new BattleView(this);
    }
    
    // no pre-turn mechanics are implemented
    public void applyPreTurnConditions()
    {
    }


    public void applyPreMoveConditions(int teamIdx)
    {
        // get the active pokemon
        Pokemon pokemon = this.getTeams()[teamIdx].getActivePokemon(); 
        // ensure the pokemon exists and isn't fainted
        if ((pokemon != null) && (!pokemon.hasFainted()))
        {
            // Freeze
            if (pokemon.getNonVolatileStatus().equals(NonVolatileStatus.FREEZE))
            {
                // decrement turns until we can move next
                pokemon.setNonVolatileStatusCounter(NonVolatileStatus.FREEZE, Math.max(0, pokemon.getNonVolatileStatusCounter(NonVolatileStatus.FREEZE) - 1));
                // check to see if we're thawed that turn... and then unfreeze
                if (pokemon.getNonVolatileStatusCounter(NonVolatileStatus.FREEZE) == 0)
                {
                    pokemon.setNonVolatileStatus(NonVolatileStatus.NONE);
                }
            }

            // Sleep
            if (pokemon.getNonVolatileStatus().equals(NonVolatileStatus.SLEEP))
            {
                // decrement turns until we can move next
                pokemon.setNonVolatileStatusCounter(NonVolatileStatus.SLEEP, Math.max(0, pokemon.getNonVolatileStatusCounter(NonVolatileStatus.SLEEP) - 1));
                // check to see if we're awake that turn... and then wake up
                if (pokemon.getNonVolatileStatusCounter(NonVolatileStatus.SLEEP) == 0)
                {
                    pokemon.setNonVolatileStatus(NonVolatileStatus.NONE);
                }
            }

            // unfreeze and wake up just in case we are frozen or asleep (and check the RNG)
            if (
                (pokemon.getNonVolatileStatus().equals(NonVolatileStatus.FREEZE)) || 
                (pokemon.getNonVolatileStatus().equals(NonVolatileStatus.SLEEP))
            )
            {
                // A pokemon still frozen or asleep after its counter check gets an extra 9.8%
                // chance each call to recover early; its counter is cleared, so the next sleep or
                // freeze counts in full.
                if (this.getRandom().nextDouble() <= 0.098)
                {
                    pokemon.setNonVolatileStatusCounter(pokemon.getNonVolatileStatus(), 0);
                    pokemon.setNonVolatileStatus(NonVolatileStatus.NONE);
                }
            }
        }
    }

    // Collects the move each team uses this turn: the active pokemon's ongoing move,
    // or otherwise the move its agent selects. Replacing fainted pokemon happens in post-turn conditions.
    public Pair<Move, Move> getMoves()
    {
        Move[] moves = new Move[2];

        for (int i = 0; i < this.getTeams().length; ++i)
        {
            // get the active pokemon
            Pokemon pokemon = this.getTeams()[i].getActivePokemon();

            // is the pokemon already locked into a move?
            if (pokemon.getActiveMove() != null)
            {
                // A pokemon locked into a move keeps it and its agent is not asked.
                moves[i] = pokemon.getActiveMove();
            }
            
            // else we need to check with the agent.... poll them to GET their move for this team
            else
            {
                Agent agent = this.getTeams()[i].getAgent();
                if (agent != null)
                {
                    Move.MoveView moveView = agent.getMove(this.getView());
                    // IF the agent returned a move
                    if (moveView != null)
                    {
                        // ensure that the selected move has PP left
                        if (moveView.getPP().intValue() <= 0)
                        {
                            System.err.println("[ERROR]: Battle.getMoves: moveView [" + moveView + "] cannot be used anymore!");
                            moves[i] = null;
                        }
						else
						{
							// ensure that the agent selected a move that is allowed by that pokemon
							boolean match = false;
							// Moves are keyed by name, so two equipped moves with the same name
							// leave only the last one in the map.
							Map<Object, Move> agentMoveSet = new HashMap<Object, Move>();
							for (Move m : pokemon.getMoves())
							{
								if (!(m == null))
								{
									agentMoveSet.put(m.getName(), m);
								}
							}

							// Names are matched exactly against equipped moves, but STRUGGLE and
							// SWITCH in any case are always accepted.
							if ((agentMoveSet.containsKey(moveView.getName())) || 
								(moveView.getName().toUpperCase().equals("STRUGGLE")) ||
								(moveView.getName().toUpperCase().equals("SWITCH")))
							{
								match = true;
							}

							if (!match)
							{
								System.err.println("[ERROR] Battle.getMoves: agent for team [" + (i + 1) + "] selected move [" + moveView.getName() + "] for pokemon [" + pokemon.getName() + "] but that move is not currently equipped by [" + pokemon.getName() + "]!");
								// the player selects an invalid move, we will not be using a move this turn! resulting in a skip-turn!
								moves[i] = null;
							}

							// finally, once we've ensured that the move is allowed to be used, look up the actual move
							else
							{
								if (moveView.getName().toUpperCase().equals("SWITCH"))
								{
									// SWITCH is built from the view itself and STRUGGLE is built
									// anew; any other accepted name is looked up among equipped
									// moves.
									moves[i] = new SwitchMove((SwitchMove.SwitchMoveView)moveView);
								}
								else if (moveView.getName().toUpperCase().equals("STRUGGLE"))
								{
									moves[i] = new StruggleMove();
								}
								else
								{
									moves[i] = agentMoveSet.get(moveView.getName());
								}
							}
						}
                    }
                }
            }
        }

        return new Pair<Move, Move>(moves[0], moves[1]);
    }

    public Pair<Integer, Integer> getMoveOrder(Pair<Move, Move> moves, Pair<Pokemon, Pokemon> pokemon)
    {
        Pair<Integer, Integer> moveOrder = null;

        // priority
        // if they have the same priority, higher pokemon speed goes first; else, break ties randomly
        int priority1 = (moves.getFirst() == null) ? (-1) : moves.getFirst().getPriority();
        int priority2 = (moves.getSecond() == null) ? (-1) : moves.getSecond().getPriority();

        if (priority1 != priority2)
        {
            if (priority1 > priority2)
            {
                moveOrder = new Pair<Integer, Integer>(0,1);
            }
            else
            {
                moveOrder = new Pair<Integer, Integer>(1,0);
            }
        }

        else
        {
            // pokemon[0] == moves[0]
            // pokemon[1] == moves[1]
            int pokemon1Speed = pokemon.getFirst().getCurrentStat(Stat.SPD);
            int pokemon2Speed = pokemon.getSecond().getCurrentStat(Stat.SPD);

            // paralysis effect on speed
            if (pokemon.getFirst().getNonVolatileStatus().equals(NonVolatileStatus.PARALYSIS))
            {
                // Paralysis cuts speed to three quarters using integer division, e.g. 101 becomes
                // 303/4 = 75.
                pokemon1Speed = (3 * pokemon1Speed) / 4;
            }
            if (pokemon.getSecond().getNonVolatileStatus().equals(NonVolatileStatus.PARALYSIS))
            {
                pokemon2Speed = (3 * pokemon2Speed) / 4;
            }
            
            if (pokemon1Speed > pokemon2Speed)
            {
                moveOrder = new Pair<Integer, Integer>(0,1);
            }
            else if (pokemon2Speed > pokemon1Speed)
            {
                moveOrder = new Pair<Integer, Integer>(1,0);
            }
            else
            {
                // coin flip to decide who goes first, and they go second
                int pokemon1TeamIdx = this.getRandom().nextInt(2);
                int pokemon2TeamIdx = (pokemon1TeamIdx + 1) % 2;
                moveOrder = new Pair<Integer, Integer>(pokemon1TeamIdx,pokemon2TeamIdx);
            }
        }

        return moveOrder;
    }

	// checks whether the move is currently usable by its pokemon: a null move is always allowed,
	// otherwise the move needs PP, the pokemon must be able to move, must not be locked into a
	// different move, and a switch target must not have fainted
    public static boolean canApplyMove(Battle battle, Pokemon pokemon, Move move, int teamIdx)
    {
		boolean toReturn = false;

		// FIXME: This logic isn't super clean it's inconsistently using ints vs booleans.... fix it!

		int movePp = (move == null) ? 1 : ((move.getPP().intValue() > 0) ? 1 : 0);
        boolean canMove = Battle.canMove(battle, pokemon); 
        // A pokemon locked into a move may only use a move with the same name.
        int activeMove = 
			(move == null) ? 1 :( 
				(
					(pokemon.getActiveMove() != null) && 
					(!pokemon.getActiveMove().getName().equals(move.getName()))
				) ? 0 : 1
			);
		// make sure the switch target hasn't fainted
		int movedPkmnExists = 1;
		if (move instanceof SwitchMove)
		{
			SwitchMove switchMove = (SwitchMove)move;
			int idx = switchMove.getNewActiveIdx();
			Pokemon switchedPokemon =
				battle.getTeam(teamIdx).getPokemon().get(idx);
			boolean hasFainted = switchedPokemon.hasFainted();
			movedPkmnExists = hasFainted ? 0 : 1;
		}

		if (
			(move == null) || 
			((movePp != 0) && (canMove) && (activeMove != 0) && (movedPkmnExists != 0))
		)
		{
			toReturn = true;
		}
        return toReturn;
    }

    public static boolean canMove(Battle battle, Pokemon pokemon)
    {
		// this pkmn can move only if they're.... not frozen, not asleep, not fainted, and not flinched
        return (
			(!pokemon.getNonVolatileStatus().equals(NonVolatileStatus.FREEZE)) &&
	   		(!pokemon.getNonVolatileStatus().equals(NonVolatileStatus.SLEEP)) &&
	   		(!pokemon.hasFainted()) &&
			(!pokemon.getFlag(Flag.FLINCHED))
		);
    }
	
    // same checks as above on views; additionally a trapped pokemon cannot switch out
    public static boolean canApplyMove(BattleView battle, Pokemon.PokemonView pokemon, Move.MoveView move, int teamIdx)
    {
		boolean toReturn = false;

		// FIXME: This logic isn't super clean it's inconsistently using ints vs booleans.... fix it!

		int movePp = (move == null) ? 1 : ((move.getPP().intValue() > 0) ? 1 : 0);
        boolean canMove = Battle.canMove(battle, pokemon); 
        int activeMove = 
			(move == null) ? 1 :( 
				(
					(pokemon.getActiveMoveView() != null) && 
					(!pokemon.getActiveMoveView().getName().equals(move.getName()))
				) ? 0 : 1
			);
		// make sure the switch target hasn't fainted
		int movedPkmnExists = 1;
		if (move instanceof SwitchMove.SwitchMoveView)
		{
			SwitchMove.SwitchMoveView switchMove = (SwitchMove.SwitchMoveView)move;
			int idx = switchMove.getNewActiveIdx();
			Pokemon.PokemonView switchedPokemon =
				battle.getTeamView(teamIdx).getPokemonView(idx);
			// the switch also fails if the current pokemon is trapped
			boolean hasFainted = switchedPokemon.hasFainted();
			// Only this view overload refuses a switch when the current pokemon is trapped.
			hasFainted = (hasFainted) || (pokemon.getFlag(Flag.TRAPPED));
			movedPkmnExists = hasFainted ? 0 : 1;
		}

		if (
			(move == null) || 
			((movePp != 0) && (canMove) && (activeMove != 0) && (movedPkmnExists != 0))
		)
		{
			toReturn = true;
		}
        return toReturn;
    }

    public static boolean canMove(BattleView battle, Pokemon.PokemonView pokemon)
    {
		// this pkmn can move only if they're.... not frozen, not asleep, not fainted, and not flinched
        return (
			(!pokemon.getNonVolatileStatus().equals(NonVolatileStatus.FREEZE)) &&
	   		(!pokemon.getNonVolatileStatus().equals(NonVolatileStatus.SLEEP)) &&
	   		(!pokemon.hasFainted()) &&
			(!pokemon.getFlag(Flag.FLINCHED))
		);
    }

    public void applyMoves(Pair<Move, Move> moves)
    {
        // get teams and pokemon
        Pokemon pokemon1 = this.getTeam1().getActivePokemon(); 
        Pokemon pokemon2 = this.getTeam2().getActivePokemon(); 
        Pair<Pokemon, Pokemon> pokemon = new Pair<Pokemon, Pokemon>(pokemon1, pokemon2);
        // calculate move order
        Pair<Integer, Integer> moveOrder = this.getMoveOrder(moves, pokemon);

		// convert to an array so we can iterate
		Move[] movesArray = new Move[]{moves.getFirst(), moves.getSecond()};
		int[] moveOrderArray = new int[]{moveOrder.getFirst(), moveOrder.getSecond()};
		for (int i = 0; i < moveOrderArray.length; ++i)
		{
			// create aliases
			int teamIdx = moveOrderArray[i];
			Move teamMove = movesArray[teamIdx];
			Team attackingTeam = this.getTeams()[teamIdx];
			// we want to reapply any pre-move conditions as needed between each move
			this.applyPreMoveConditions(teamIdx);

			// if the move can be applied, then apply the move
            if (Battle.canApplyMove(this, attackingTeam.getActivePokemon(), teamMove, teamIdx))
			{
				// paralysis -> probability of not moving
				if (teamMove != null)
				{
					// A paralyzed pokemon loses its move with 25% chance, checked before
					// confusion.
					if ((attackingTeam.getActivePokemon().getNonVolatileStatus().equals(NonVolatileStatus.PARALYSIS)) && 
						(this.getRandom().nextDouble() <= 0.25))
					{
						teamMove = null;
					}

					// confusion
					// probability of either move or the confusion thing happening
					if ((teamMove == null) || !(attackingTeam.getActivePokemon().getFlag(Flag.CONFUSED)))
					{
					}
					// otherwise, we're confused
					else
					{
						// A confused pokemon hits itself with 50% chance; its chosen move is
						// replaced by a 40-power typeless self-hit.
						if (this.getRandom().nextDouble() <= 0.5)
						{
							// The confused pokemon hits itself with a power of 40
							teamMove = 
								new Move("SelfDamage", Type.NORMAL, Move.Category.PHYSICAL, Integer.valueOf(40), null, Integer.MAX_VALUE, 1, 0
								).addCallback(new MultiCallbackCallback
									(
										new ResetLastDamageDealtCallback(), 
										new DoDamageCallback(Target.CASTER, false, false, true))
									);
						}
					}
				}

                // battle statement
				System.out.println(attackingTeam.getActivePokemon().getName() + ((teamMove == null) ? " did not select a move" : " used " + teamMove.getName()));
				if (teamMove != null)
				{
					// apply the move!
					teamMove.apply(this, teamIdx, ((teamIdx + 1) % 2));
                }
			}

			// else if we're trying to apply a move but we are flinched..... 
			else if (attackingTeam.getActivePokemon().getFlag(Flag.FLINCHED))
			{
			}
		}
	}


    public void applyPostTurnConditions()
    {
        // Apply Seed
        for (int i = 0; i < this.getTeams().length; ++i)
        {
            // create aliases
            Pokemon pokemon = this.getTeams()[i].getActivePokemon(); 

            if (pokemon != null)
            {
                if (!pokemon.hasFainted())
                {
                    // Seed drain is 1/8 of the initial HP, e.g. 100 HP gives 12; the opponent
                    // regains it only if it has not fainted.
                    int pkmnHP = pokemon.getInitialStat(Stat.HP);
                    int hpDrain = 0;

                    if (pokemon.getFlag(Flag.SEEDED))
                    {
                        hpDrain += (pkmnHP / 8);

                        // HP is lowered without a floor here; any clamping is left to
                        // setCurrentStat.
                        pokemon.setCurrentStat(Stat.HP, pokemon.getCurrentStat(Stat.HP) - hpDrain);

                        // replenish
                        Pokemon enemy = this.getTeams()[(i+1)%2].getActivePokemon();
                        if ((enemy != null) && (!enemy.hasFainted()))
                        {
                            enemy.setCurrentStat(Stat.HP, enemy.getCurrentStat(Stat.HP) + hpDrain); 
                        }
                    }
                }
            }
        }
        
        // Status Effects: Burn, Poison, and Toxic
        for (int i = 0; i < this.getTeams().length; ++i)
        {
            // create aliases
            Pokemon pokemon = this.getTeams()[i].getActivePokemon(); 

            if (pokemon != null)
            {
                if (!pokemon.hasFainted())
                {
                    // Confusion counts down inside this block, so an active confusion counter
                    // lets it run too.
                    if (
                        ((
                            pokemon.getNonVolatileStatus().equals(NonVolatileStatus.POISON)) ||
                            (pokemon.getNonVolatileStatus().equals(NonVolatileStatus.TOXIC)) ||
                            (pokemon.getNonVolatileStatus().equals(NonVolatileStatus.BURN))
                        )
                        ||
                        (
                            pokemon.getFlag(Flag.TRAPPED) &&
                            (pokemon.getFlagCounter(Flag.TRAPPED) > 0)
                        )
                        ||
                        (
                            pokemon.getFlag(Flag.CONFUSED) &&
                            (pokemon.getFlagCounter(Flag.CONFUSED) > 0)
                        ))
                    {
                        int pkmnHP = pokemon.getInitialStat(Stat.HP);
                        int hpDrain = 0;

                        // burn or poison-normal
                        if (
                            (pokemon.getNonVolatileStatus().equals(NonVolatileStatus.BURN)) || 
                            (pokemon.getNonVolatileStatus().equals(NonVolatileStatus.POISON))
                            )
                        {
                            hpDrain += (pkmnHP / 8);
                        }
                        // poison-toxic
                        else if (pokemon.getNonVolatileStatus().equals(NonVolatileStatus.TOXIC))
                        {
                            // Toxic damage grows each turn: counter n deals n*HP/16, e.g. 3*160/16
                            // = 30; the counter is capped at 15.
                            hpDrain += (pokemon.getNonVolatileStatusCounter(NonVolatileStatus.TOXIC) * pkmnHP) / 16;
                            // update the poison
                            pokemon.setNonVolatileStatusCounter(NonVolatileStatus.TOXIC, Math.min(15, 1 + pokemon.getNonVolatileStatusCounter(NonVolatileStatus.TOXIC)));
                        }

                        // trapped
                        if (pokemon.getFlag(Flag.TRAPPED) && (pokemon.getFlagCounter(Flag.TRAPPED) > 0))
                        {
                            // deal damage
                            hpDrain += (pkmnHP / 16);
                            // decrement 
                            pokemon.setFlagCounter(Flag.TRAPPED, pokemon.getFlagCounter(Flag.TRAPPED) - 1);
                            // free if the counter ran out
                            if (pokemon.getFlagCounter(Flag.TRAPPED) == 0)
                            {
                                // release
                                pokemon.setFlag(Flag.TRAPPED, false);
                            }
                        }

                        // confusion: count down the remaining turns and clear the flag when done
                        if (pokemon.getFlag(Flag.CONFUSED) && (pokemon.getFlagCounter(Flag.CONFUSED) > 0))
                        {
                            pokemon.setFlagCounter(Flag.CONFUSED, pokemon.getFlagCounter(Flag.CONFUSED) - 1);
                            // free if the counter ran out
                            if (pokemon.getFlagCounter(Flag.CONFUSED) == 0)
                            {
                                // release
                                pokemon.setFlag(Flag.CONFUSED, false);
                            }
                        }

                        pokemon.setCurrentStat(Stat.HP, pokemon.getCurrentStat(Stat.HP) - hpDrain);

                    }
                }
            }
        }

        // switch pokemon if the active pokemon has fainted
        for (int i = 0; i < this.getTeams().length; ++i)
        {
            // create aliases
            Team team = this.getTeams()[i];
            Pokemon activePokemon = team.getActivePokemon(); 

            // if the active pokemon fainted
            if (
                (activePokemon != null) &&
                (activePokemon.hasFainted())
            )
            {
                // if the agent is valid 
                if ((team.getAgent() != null) && (team.getNumAlivePokemon() > 0))
                {
                    // ask for a new active pokemon
                    Integer newActivePokemonIdx = team.getAgent().chooseNextPokemon(this.getView());
                    // ensure it's a valid choice and swap
                    if (newActivePokemonIdx != null)
                    {
                        // The agent's index is not checked; a null index leaves the fainted
                        // pokemon active.
                        team.switchActivePokemonTo(newActivePokemonIdx.intValue());
                    }
                }
            }

            // else the active pokemon has not fainted
            else if (activePokemon != null)
            {							  	 
				// flinching only lasts for the current turn
                activePokemon.setFlag(Flag.FLINCHED, false);
            }
        }

        // expire screens and reflect if necessary
        for (int i = 0; i < this.getTeams().length; ++i)
        {
            // create aliases
            Team team = this.getTeams()[i];

            // Reflect and Light Screen counters stop at 0 and never go negative.
            if (team.getNumReflectTurnsRemaining() > 0)
            {
                team.setNumReflectTurnsRemaining(team.getNumReflectTurnsRemaining() - 1);
            }
            if (team.getNumLightScreenTurnsRemaining() > 0)
            {
                team.setNumLightScreenTurnsRemaining(team.getNumLightScreenTurnsRemaining() - 1);
            }
        }
    }

    public void getAndApplyMoves()
    {
        this.applyMoves(this.getMoves());
    }

    public boolean isOver()
    {
		// if all of one teams pokemon are dead, then the battle is over

		boolean over = false;
		// Same check as BattleView.isOver, but on the live teams.
		for (Team team : this.getTeams())
		{
			boolean hasAlivePokemon = false;
			List<Pokemon> teamPokemon = team.getPokemon();
			for (Pokemon pkmn : teamPokemon)
			{
				if (pkmn != null)
				{
					hasAlivePokemon = (hasAlivePokemon) || (!pkmn.hasFainted());
				}
			}
			over = (over) || (!hasAlivePokemon);
		}
		return over;
    }

	public Battle copy()
	{
		return new Battle(this);
	}
}
